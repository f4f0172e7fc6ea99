/*
 * Starts the app from its splash screen as a guest, waits until the home screen shows the server's
 * ads, news, contact phone and heading, then prints every visible text and saves a PNG of the
 * window. Native graphics and the fixed 360x640 dp xhdpi qualifiers make the drawing real and its
 * size the same on every run.
 */
package com.beldeto.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beldeto.app.ui.SplashActivity
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (`mvn test -Dtest=AppStart`): the guest home screen from the API stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTest() {

    @Test
    fun start() {
        val main = follow(launch(SplashActivity::class.java), MainActivity::class.java)
        val s = server.state
        val news = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Counts and texts are compared with the server's current data, not fixed values.
        waitUntil {
            main.findViewById<ViewPager>(R.id.pager).adapter?.count == s.ads.size && news.adapter?.itemCount == s.news.size &&
                text(main.findViewById(R.id.MainPhone)) == s.contactPhone && text(main.findViewById(R.id.slogin)) == s.appHead
        }
        // Adapter counts can match before the rows are laid out; equal child count means every
        // news row has its view.
        waitUntil { news.childCount == s.news.size }
        val decor = main.window.decorView
        fun walk(v: View) {
            if (v is TextView && v.isShown && v.text.isNotBlank()) println(v.text)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(decor)
        // At xhdpi the 360x640 dp screen is 720x1280 px, so the bitmap takes the decor view's own
        // laid-out size.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start-screen.png (${decor.width}x${decor.height})")
    }
}
