/*
 * choosePicture records whether the camera is offered, then opens the chooser at once or first
 * asks for the permissions still missing. The host passes the permission answer to
 * handlePermission, which opens the chooser only if every one was granted. The chosen image comes
 * back through handleActivityResult, which writes it to one fixed cache file, keeps that file in
 * imageFile for getPreparedImage and then calls onPicked.
 */
package com.alretor.core.utils.imagePiker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import java.io.File

/**
 * Picks an image from the gallery (or the camera when allowed), copies it into the cache folder
 * and hands its Uri to onPicked. The host forwards its activity and permission results.
 */
class ImagePicker(val activity: Activity, val onPicked: (Uri) -> Unit) {

    /**
     * Null until a pick succeeds; each later pick overwrites the same file.
     */
    var imageFile: File? = null
    private var allowCamera = false

    fun choosePicture(allowCamera: Boolean) {
        this.allowCamera = allowCamera
        // Only permissions not yet granted are asked for; an empty list, as on Android 13 or later
        // without the camera, opens the chooser directly.
        val missing = neededPermissions().filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) startChooser()
        else ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSION_CODE)
    }

    fun handlePermission(requestCode: Int, grantResults: IntArray) {
        // An empty result (a cancelled request) or any single denial leaves the chooser closed,
        // and onPicked is never called.
        if (requestCode == PERMISSION_CODE && grantResults.isNotEmpty()
                && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startChooser()
        }
    }

    fun handleActivityResult(resultCode: Int, requestCode: Int, intent: Intent?) {
        // Other request codes are ignored, so the host may forward all of its results here.
        if (requestCode != PICK_CODE || resultCode != Activity.RESULT_OK || intent == null) return
        val file = File(activity.cacheDir, "picked_image.jpg")
        val uri = intent.data
        if (uri != null) {
            val input = activity.contentResolver.openInputStream(uri) ?: return
            input.use { file.outputStream().use { out -> it.copyTo(out) } }
        } else {
            // Without a data Uri, the image is taken from the Bitmap in the "data" extra and saved
            // as JPEG at quality 90.
            val bitmap = intent.extras?.get("data") as? Bitmap ?: return
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        imageFile = file
        onPicked(Uri.fromFile(file))
    }

    fun getPreparedImage(context: Context): String? {
        return imageFile?.path
    }

    // Reading picked content needs no storage permission from Android 13 on.
    private fun neededPermissions(): List<String> {
        val perms = ArrayList<String>()
        if (Build.VERSION.SDK_INT < 33) perms.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (allowCamera) perms.add(Manifest.permission.CAMERA)
        return perms
    }

    private fun startChooser() {
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        val chooser = Intent.createChooser(pick, null)
        if (allowCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE)))
        }
        activity.startActivityForResult(chooser, PICK_CODE)
    }

    companion object {
        private const val PICK_CODE = 7301
        private const val PERMISSION_CODE = 7302
    }
}
