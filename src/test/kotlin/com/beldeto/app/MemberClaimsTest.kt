/*
 * Robolectric tests for a member's records tab, a claim's details and its rating. records opens
 * the tab's list, claim launches ClaimActivity straight from an approval id, and rateDialog opens
 * the RateDialog tagged "packCond" and returns its view. Rating results are read back through
 * stored from the claims in the stub server's state. The tests cover a successful rating, a
 * missing star count, a refused request, a dialog closed with back before the answer, a dialog
 * restored after recreation, claims without a rate button and an empty claim list.
 */
package com.beldeto.app

import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.CardView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import app.beldeto.user.UserMainActivity
import com.alretor.core.ui.common.activities.ClaimActivity
import com.alretor.core.ui.dialogs.RateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Claim

/** The member's records tab, a claim's details and its rating. */
class MemberClaimsTest : AppTest() {

    /**
     * Selects the medical record tab and returns the records fragment's view once it exists.
     */
    private fun records(): View {
        val main = launch(UserMainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.medical_record
        waitUntil { main.recordsFrag.view != null }
        return main.recordsFrag.view!!
    }

    /**
     * The diagnosis text becoming non-empty marks the claim as loaded.
     */
    private fun claim(id: Int): ClaimActivity {
        val a = launch(ClaimActivity::class.java, Intent(app, ClaimActivity::class.java).putExtra(ClaimActivity.APPROVALID, id))
        waitUntil { text(a.findViewById(R.id.diag)).isNotEmpty() }
        return a
    }

    /**
     * Fetches the dialog by tag right after the click, so a missing dialog fails the cast or the
     * view access.
     */
    private fun rateDialog(a: ClaimActivity): View {
        click(a.findViewById(R.id.rate))
        return (a.supportFragmentManager.findFragmentByTag("packCond") as RateDialog).view!!
    }

    /**
     * first throws NoSuchElementException if no stored claim has that id.
     */
    private fun stored(id: Int) = server.state.claims.first { it.APPROVAL_ID == id }

    @Test
    fun recordsTabListsClaimsInStatusColoursAndRatingIsStored() {
        member()
        val view = records()
        val rows = rows(view.findViewById(R.id.mRecyclerView), 6)
        // Pairs each row's card colour with the resource its status icon was created from.
        val looks = rows.map {
            it.findViewById<CardView>(R.id.card).cardBackgroundColor.defaultColor to
                shadowOf(it.findViewById<ImageView>(R.id.statusImg).drawable).createdFromResId
        }
        val c = { res: Int -> app.getColor(res) }
        // Six rows in the order shown: approved claims are green with ic_approved, refused ones
        // red with ic_not_approved, and the two in progress share ic_in_progress on the primary
        // and accent colours.
        assertEquals(listOf(c(R.color.colorPrimary) to R.drawable.ic_in_progress, c(R.color.green) to R.drawable.ic_approved,
            c(R.color.red) to R.drawable.ic_not_approved, c(R.color.red) to R.drawable.ic_not_approved,
            c(R.color.colorAccent) to R.drawable.ic_in_progress, c(R.color.green) to R.drawable.ic_approved), looks)
        assertEquals(listOf("Al Noor Hospital", "Seasonal influenza", "Approved", "2024-03-01"),
            rowTexts(rows[1], R.id.name, R.id.Speciality, R.id.status, R.id.date))

        // Row 1 is the approved claim 5002, the one rated below.
        click(rows[1])
        val claim = follow(view.context as UserMainActivity, ClaimActivity::class.java)
        val approved = rows(claim.findViewById(R.id.mApprovedList), 2)
        assertEquals(listOf("Complete blood count", "2"), rowTexts(approved[1], R.id.service, R.id.count))
        val rejected = rows(claim.findViewById(R.id.notApproved), 1)
        assertEquals(listOf("Chest X-ray", "Not covered by the policy"), rowTexts(rejected[0], R.id.Rservice, R.id.rejectReas))
        assertEquals(listOf("Ahmad Saleh", "Gold plan", "Dr. Sami Odeh"), rowTexts(claim.window.decorView, R.id.pname, R.id.pinsurance, R.id.Docname))

        val dialog = rateDialog(claim)
        dialog.findViewById<RatingBar>(R.id.UserRate).rating = 4f
        dialog.findViewById<EditText>(R.id.ratingText).setText("Kind staff")
        click(dialog.findViewById(R.id.rateDone))
        waitUntil { claim.findViewById<View>(R.id.rate).visibility == View.GONE }
        // A rating of 4f is stored as the text "4.0", with the note as typed.
        assertEquals("4.0" to "Kind staff", stored(5002).let { it.BP_RATE to it.RATE_NOTES })
        assertEquals("Thank you for your rating", lastToast())
    }

    @Test
    fun rateNeedsStarsAndKeepsTheButtonWhenTheServerRefuses() {
        member()
        val claim = claim(5002)
        val dialog = rateDialog(claim)
        click(dialog.findViewById(R.id.rateDone))
        val rd = claim.supportFragmentManager.findFragmentByTag("packCond") as RateDialog
        // With no stars set, rateDone leaves the dialog showing.
        assertTrue(rd.dialog!!.isShowing)

        // Clearing the token table makes the server refuse the rating.
        server.tokens.clear()
        dialog.findViewById<RatingBar>(R.id.UserRate).rating = 3f
        click(dialog.findViewById(R.id.rateDone))
        waitUntil { lastToast() == "Something went wrong, please try again" }
        // The refused rating leaves BP_RATE empty and the rate button visible.
        assertEquals("", stored(5002).BP_RATE)
        assertEquals(View.VISIBLE, claim.findViewById<View>(R.id.rate).visibility)
    }

    @Test
    fun ratingClosedWithBackBeforeTheAnswerIsStillStored() {
        member()
        val claim = claim(5002)
        val dialog = rateDialog(claim)
        dialog.findViewById<RatingBar>(R.id.UserRate).rating = 4f
        // The gate is counted down only after the dialog has been closed with back, so the answer
        // can come back only once the dialog is gone.
        val gate = hold("claims")
        click(dialog.findViewById(R.id.rateDone))
        (claim.supportFragmentManager.findFragmentByTag("packCond") as RateDialog).dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        gate.countDown()
        // The answer must still hide the button and store the rating after the dialog has gone.
        waitUntil { claim.findViewById<View>(R.id.rate).visibility == View.GONE }
        assertEquals("4.0", stored(5002).BP_RATE)
    }

    @Test
    fun aRestoredRateDialogRatesItsClaim() {
        member()
        val controller = Robolectric.buildActivity(ClaimActivity::class.java,
            Intent(app, ClaimActivity::class.java).putExtra(ClaimActivity.APPROVALID, 5002)).setup()
        waitUntil { text(controller.get().findViewById(R.id.diag)).isNotEmpty() }
        rateDialog(controller.get())
        // recreate rebuilds the activity; the dialog comes back under the same tag, so its view is
        // looked up again from the new activity.
        controller.recreate()
        settle()
        val dialog = (controller.get().supportFragmentManager.findFragmentByTag("packCond") as RateDialog).view!!
        dialog.findViewById<RatingBar>(R.id.UserRate).rating = 5f
        click(dialog.findViewById(R.id.rateDone))
        // Five stars are stored as "5.0", and the thank-you toast still shows after recreation.
        waitUntil { stored(5002).BP_RATE == "5.0" }
        settle()
        assertEquals("Thank you for your rating", lastToast())
    }

    @Test
    fun ratedClaimAndProviderGetNoRateButton() {
        member()
        // Claim 5006 is already rated, so the member gets no rate button.
        assertEquals(View.GONE, claim(5006).findViewById<View>(R.id.rate).visibility)
        provider()
        // A provider gets no rate button, even on 5002, which the member can still rate.
        assertEquals(View.GONE, claim(5002).findViewById<View>(R.id.rate).visibility)
    }

    @Test
    fun noClaimsShowsNoResult() {
        (server.state.claims as MutableList<Claim>).clear()
        member()
        val view = records()
        waitUntil { view.findViewById<View>(R.id.noResult).visibility == View.VISIBLE }
    }
}
