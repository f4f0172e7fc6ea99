/*
 * Robolectric tests for the home screen fed by the stub server: the ad pager, the news list, the
 * contact phone, the slogan and the member name row. The tests wait on visible data rather than on
 * calls, because the answers arrive in the background. The ad test drives the activity controller
 * through pause and resume to check that a reload replaces the news rows instead of appending to
 * them.
 */
package com.beldeto.app

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.beldeto.user.UserMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The home screen shows the server's ads, news, contact phone and slogan, and a member's name. */
class HomeTest : AppTest() {

    /**
     * Besides settle, waits until 500 ms of wall-clock time have passed, so delayed work such as a
     * reload after resume can land before the asserts.
     */
    private fun settleAWhile() {
        settle()
        val end = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > end }
    }

    @Test
    fun guestHomeShowsAdsNewsPhoneAndSlogan() {
        val main = launch(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // Two ads in the pager and the phone text together show that both server answers have been
        // applied.
        waitUntil { pager.adapter?.count == 2 && text(main.findViewById(R.id.MainPhone)) == "065000000" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adContainer).visibility)
        assertEquals("Your health card", text(main.findViewById(R.id.slogin)))
        val news = rows(main.findViewById(R.id.mRecyclerView), 2)
        assertEquals(listOf("New clinics in Irbid", "Three clinics joined the medical network.", "2024-03-10"),
            listOf(R.id.title, R.id.msg, R.id.date).map { text(news[0].findViewById(it)) })
        assertEquals("Flu season", text(news[1].findViewById(R.id.title)))
        // A guest gets no name row.
        assertEquals(View.GONE, main.findViewById<View>(R.id.userLay).visibility)
    }

    @Test
    fun memberHomeShowsTheirName() {
        member()
        val home = launch(UserMainActivity::class.java)
        waitUntil { text(home.findViewById(R.id.userName)) == "Ahmad Saleh" }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.userLay).visibility)
    }

    @Test
    fun adsOpenTheirLinkRotateAndResumeReloadsWithoutDuplicates() {
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = ctl.get()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        val rv = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { pager.adapter?.count == 2 && rv.adapter?.itemCount == 2 }
        // Pages are created after the adapter is set, so a child must exist before the first ad
        // can be clicked.
        waitUntil { pager.childCount > 0 }
        click(pager.getChildAt(0))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/offers/1", opened.dataString)
        // Waiting for page 1 checks that the pager moves on from the first ad without being
        // touched.
        waitUntil { pager.currentItem == 1 }

        ctl.pause().resume()
        settleAWhile()
        ctl.pause().resume()
        settleAWhile()
        // Each resume reloads the news; still exactly two rows after two rounds means the list is
        // replaced, not appended to.
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals(listOf("New clinics in Irbid", "Flu season"), rows(rv, 2).map { text(it.findViewById(R.id.title)) })
    }

    @Test
    fun noAdsKeepThePagerHidden() {
        (server.state.ads as MutableList).clear()
        val main = launch(MainActivity::class.java)
        // The phone appearing shows the home data has answered; settleAWhile then leaves time for
        // the ad answer as well.
        waitUntil { text(main.findViewById(R.id.MainPhone)) == "065000000" }
        settleAWhile()
        assertEquals(View.GONE, main.findViewById<View>(R.id.adContainer).visibility)
    }
}
