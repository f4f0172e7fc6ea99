/*
 * Robolectric tests for the provider's member lookup. search logs in as a provider, opens the
 * medical record tab, fills the insured id and national number and clicks search. claimsList
 * follows the started ClaimsActivity to the list in its "recordsFrag" fragment. The tests check
 * the listed claims, the empty-id error and that an unknown member gets a toast and an empty list,
 * twice in a row.
 */
package com.beldeto.app

import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import app.beldeto.provider.ClaimsActivity
import app.beldeto.provider.ProviderMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The provider looks a member up by insured id and national number. */
class LookupTest : AppTest() {

    /**
     * Logs in as a provider on every call, so each search starts from a newly launched
     * ProviderMainActivity.
     */
    private fun search(insuredId: String, nationalNo: String): ProviderMainActivity {
        provider()
        val main = launch(ProviderMainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.medical_record
        waitUntil { main.searchMedicalFragment.view != null }
        val view = main.searchMedicalFragment.view!!
        view.findViewById<EditText>(R.id.insuredId).setText(insuredId)
        view.findViewById<EditText>(R.id.interId).setText(nationalNo)
        click(view.findViewById(R.id.search))
        return main
    }

    /**
     * The fragment is found at once, but its view only after waiting, so the list is read from it
     * only once the view exists.
     */
    private fun claimsList(main: ProviderMainActivity): RecyclerView {
        val claims = follow(main, ClaimsActivity::class.java)
        val frag = claims.supportFragmentManager.findFragmentByTag("recordsFrag")!!
        waitUntil { frag.view != null }
        return frag.view!!.findViewById(R.id.mRecyclerView)
    }

    @Test
    fun insuredIdAndNationalNumberOpenThatMembersClaims() {
        // Five rows are read and checked in the order the app shows them.
        val rows = rows(claimsList(search("1001", "9871234560")), 5)
        assertEquals(listOf("Acute bronchitis", "Seasonal influenza", "Cosmetic consultation", "Duplicate entry", "Lower back pain"),
            rows.map { rowTexts(it, R.id.Speciality)[0] })
    }

    @Test
    fun emptyIdStopsAndAnUnknownMemberIsTold() {
        val main = search("", "9871234560")
        assertEquals("This field is required", main.searchMedicalFragment.view!!.findViewById<EditText>(R.id.insuredId).error?.toString())
        assertNull(shadowOf(main).nextStartedActivity)

        val view = main.searchMedicalFragment.view!!
        view.findViewById<EditText>(R.id.insuredId).setText("1009")
        // The second round checks that an answer kept from the first search does not fill the list
        // either.
        repeat(2) {
            ShadowToast.reset()
            click(view.findViewById(R.id.search))
            val list = claimsList(main)
            waitUntil { lastToast() == "Wrong insured id or national number" }
            Thread.sleep(300) // the cached copy of the last answer may arrive after the network one
            // Idling after the pause lets such a late answer be applied before the list is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, list.adapter!!.itemCount)
        }
    }
}
