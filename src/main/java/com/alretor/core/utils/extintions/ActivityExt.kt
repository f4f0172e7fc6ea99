/*
 * Activity extension helpers: screen and system-bar sizes, theme-aware colours, delayed and
 * background callbacks, and intents that open the dialer, SMS, URLs or maps. The methods are
 * independent; isInternetAvailable hands work to CheckInterNetTask and receives its result on the
 * main thread.
 */
package com.alretor.core.utils.extintions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.WindowManager
import com.alretor.core.utils.logger.Log

fun Activity.getScreenWidth() : Int{
    val wm = this.windowManager;
    val display = wm.defaultDisplay;
    val point = Point()
    // getSize fills the point with the display size in pixels as Display reports it;
    // getScreenHeight below reads y the same way.
    display.getSize(point)
    return point.x
}

fun Activity.getScreenHeight() : Int{
    val wm = this.windowManager;
    val display = wm.defaultDisplay;
    val point = Point()
    display.getSize(point)
    return point.y
}

fun Activity.getNavHeight() : Int{
    val resources = resources
    // The height comes from the framework's own dimen resource; an id of 0 means none exists, and
    // the value is returned whether or not a bar is currently shown.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0)
        resources.getDimensionPixelSize(resourceId)
    else
        0
}

fun Activity.getStatusBarHeight() : Int{
    var statusBarHeight = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}

fun Activity.Color(id: Int): Int {
    // From API 23 the theme-aware overload is used so themed colour resources resolve; older
    // versions fall back to the deprecated call.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        resources.getColor(id, theme)
    } else {
        resources.getColor(id)
    }
}

fun Activity.postDelayed(duration: Long, f: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so this must be called from a thread that
    // has one, usually the main thread.
    Handler().postDelayed({
        f()
    }, duration)
}

fun Activity.hideKeyBoard() {
    // This sets the window's soft-input mode, so the keyboard stays hidden whenever this window
    // gains focus.
    this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
}

inline fun <reified T : Any> newIntent(context: Context): Intent {
    return Intent(context, T::class.java)
}

fun Activity.isInternetAvailable(f: (Boolean) -> Unit) {
    // The callback runs in onPostExecute, on the main thread, after the background check finishes.
    CheckInterNetTask { b -> f(b) }.execute(null)
}

fun Activity.CallIntent(num: String) {
    val u = "tel:" + num.trim()
    // ACTION_DIAL opens the dialer with the trimmed number filled in; it does not place the call.
    val i = Intent(Intent.ACTION_DIAL)
    i.data = Uri.parse(u)
    startActivity(i)
}

fun Activity.SmsIntent(num: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", num, null)))
}

fun Activity.UrlIntent(num: String) {
    // Any string is parsed as a URI; startActivity throws ActivityNotFoundException when no app
    // handles it.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(num)))
}

fun Activity.LocationIntent(latitude: String?, longitude: String?, label: String?) {
    // For latitude "1.5", longitude "2.5" and label "A", the result is geo:1.5,2.5 with q set to
    // the encoded "1.5,2.5(A)" and zoom 16; null arguments become the text "null".
    val uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(latitude + "," + longitude + "(" + label + ")") + "&z=16")
    startActivity(Intent(Intent.ACTION_VIEW, uri))
}

fun Activity.getGKey(f : (String) -> Unit){
    try {
        val ai: ApplicationInfo = this.packageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
        val bundle = ai.metaData
        val key = bundle.getString("com.google.android.geo.API_KEY")
        // The callback runs only if the lookup succeeds; a missing package or absent meta-data
        // bundle is logged instead.
        f(key)
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("myApiKey", "Failed to load meta-data, NameNotFound: " + e.message)
    } catch (e: NullPointerException) {
        Log.e("myApiKey", "Failed to load meta-data, NullPointer: " + e.message)
    }

}
