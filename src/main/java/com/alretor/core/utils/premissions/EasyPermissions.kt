package com.alretor.core.utils.premissions

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

object EasyPermissions {

    interface PermissionCallbacks {
        fun onPermissionsGranted(requestCode: Int, perms: List<String>)

        fun onPermissionsDenied(requestCode: Int, perms: List<String>)
    }

    /**
     * Splits the result into granted and denied permissions and hands each non-empty list to the
     * receiver when it is a PermissionCallbacks.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, receiver: Any) {
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        permissions.forEachIndexed { i, perm ->
            if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) granted.add(perm) else denied.add(perm)
        }
        if (receiver is PermissionCallbacks) {
            if (granted.isNotEmpty()) receiver.onPermissionsGranted(requestCode, granted)
            if (denied.isNotEmpty()) receiver.onPermissionsDenied(requestCode, denied)
        }
    }

    /**
     * True when some of perms is denied and the system will no longer ask for it ("don't ask
     * again").
     */
    fun somePermissionPermanentlyDenied(activity: Activity, perms: List<String>): Boolean {
        return perms.any {
            ActivityCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
    }
}
