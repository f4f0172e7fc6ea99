package com.alretor.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.TypedValue
import com.alretor.core.CoreApp
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Utils {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun makeSHA1Hash(input: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(input.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }

    fun isFileExiest(path: String): Boolean {
        return File(path).exists()
    }

    /**
     * Creates the folder (and its parents) when it is missing.
     */
    fun checkAppFolder(path: String) {
        val folder = File(path)
        if (!folder.exists()) folder.mkdirs()
    }

    /**
     * Whether the device has a connected network; false before the app is created.
     */
    fun isInternetAvailable(): Boolean {
        val cm = CoreApp.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    fun dpToPx(context: Context, dp: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
    }

    /**
     * Deletes the app's stored files (cache, files, databases, shared_prefs contents): every entry
     * of the app data folder except lib.
     */
    fun clearApplicationData(context: Context) {
        val appDir = File(context.applicationInfo.dataDir)
        appDir.listFiles()?.filter { it.name != "lib" }?.forEach { dir ->
            if (dir.isDirectory) dir.listFiles()?.forEach { it.deleteRecursively() } else dir.delete()
        }
    }
}
