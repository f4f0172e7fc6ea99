/*
 * Drives the notification badge and dialog on both home screens against the stub server's
 * notification list. openList opens the dialog, waits until its list holds the expected count,
 * then forces a layout so every row view exists. titles and note read the rows and the server
 * records back. The tests assume the seeded order, in which the first row is note "1" and the
 * second is note "2".
 */
package com.beldeto.app

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import com.alretor.core.ui.common.activities.ClaimActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The home badge counts unread notifications; the dialog lists them and a tap reads / opens one. */
class NotificationTest : AppTest() {

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private fun badgeShown(home: AppCompatActivity) = home.findViewById<View>(R.id.notif_pop).visibility == View.VISIBLE

    /** Opens the dialog from the home screen and returns its n laid-out rows. */
    private fun openList(home: AppCompatActivity, n: Int): List<View> {
        click(home.findViewById(R.id.notifiLay))
        lateinit var rv: RecyclerView
        // rv is assigned inside the condition, and it is read only after the wait returns, so it
        // is always set by then.
        waitUntil {
            home.supportFragmentManager.findFragmentByTag("packCond")?.view?.findViewById<RecyclerView>(R.id.mRecyclerView)
                ?.also { rv = it }?.adapter?.itemCount == n
        }
        // Rows get view holders only once the list is measured and laid out. At 1080 by 1920 px
        // every expected row must fit, or findViewHolderForAdapterPosition gives null and the !!
        // below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun titles(rows: List<View>) = rows.map { text(it.findViewById(R.id.title)) }

    /**
     * single throws when no record, or more than one, has this id.
     */
    private fun note(id: String) = server.state.notifications.single { it.NOTIFICATION_ID == id }

    @Test
    fun memberSeesBadgeAndListAndATapOpensTheClaim() {
        member()
        val home = launch(UserMainActivity::class.java)
        waitUntil { badgeShown(home) }
        val rows = openList(home, 3)
        assertEquals(listOf("Claim approved", "New providers", "Claim rejected"), titles(rows))
        assertEquals("Your claim at Al Noor Hospital was approved.", text(rows[0].findViewById(R.id.msg)))
        click(rows[0])
        waitUntil { note("1").IS_READ == 1 }
        val claim = follow(home, ClaimActivity::class.java)
        assertEquals(5002, claim.intent.getIntExtra(ClaimActivity.APPROVALID, 0))
    }

    @Test
    fun readRowsAreGreyOtherTypesOnlyMarkReadAndNoUnreadHidesTheBadge() {
        member()
        val home = launch(UserMainActivity::class.java)
        val rows = openList(home, 3)
        val bg = rows.map { (it.findViewById<View>(R.id.bg).background as ColorDrawable).color }
        // Unread rows are white and read rows are grey; here the first two rows are unread and the
        // third is already read.
        assertEquals(listOf(R.color.white, R.color.white, R.color.lightgray).map { ContextCompat.getColor(app, it) }, bg)
        click(rows[1])
        waitUntil { note("2").IS_READ == 1 }
        // settle lets any pending navigation run before the test asserts that none started, since
        // an absence can't be waited for.
        settle()
        assertNull(shadowOf(home).nextStartedActivity)
        server.state.notifications.forEach { it.IS_READ = 1 }
        val again = launch(UserMainActivity::class.java)
        // The badge disappearing is an absence, so the test settles instead of waiting on a
        // condition.
        settle()
        assertFalse(badgeShown(again))
    }

    @Test
    fun providerHomeShowsItsBadgeAndList() {
        provider()
        val home = launch(ProviderMainActivity::class.java)
        waitUntil { badgeShown(home) }
        assertEquals(listOf("New claim", "Statement ready"), titles(openList(home, 2)))
    }
}
