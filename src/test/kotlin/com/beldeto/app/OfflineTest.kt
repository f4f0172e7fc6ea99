/*
 * Checks that answers fetched online are shown again from the cache once the network is off. The
 * first test loads the home and medical-network screens online and waits until their three answers
 * are cached. It then relaunches offline and expects the same contents. The second test holds back
 * a fresh server answer to show that the cached list appears first and is replaced afterwards. tab
 * switches the bottom navigation, and rows lays out the current list and reads one text view per
 * row.
 */
package com.beldeto.app

import android.content.DialogInterface
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alretor.core.api.WebApi
import com.beldeto.app.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Answers are cached by CacheInterceptor and served offline; getCache fills lists first. */
class OfflineTest : AppTest() {

    private fun tab(main: MainActivity, id: Int) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        // Idling runs the fragment switch posted by the selection, so the new tab's views exist
        // before rows looks them up.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun rows(main: MainActivity, item: Int): List<String> {
        val rv = main.findViewById<RecyclerView>(R.id.mRecyclerView) ?: return emptyList()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until (rv.adapter?.itemCount ?: 0)).map {
            // A row without a holder gives the string "null" instead of being skipped, so a partly
            // laid-out list never equals the expected list and the wait keeps going.
            rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(item)?.text.toString()
        }
    }

    private val types get() = server.state.providerTypes.map { it.BP_TYPE_NAME }

    /** Home and medical network online, then offline from the cache; an uncached request fails offline. */
    @Test
    fun offlineTheScreensAreFilledFromTheCache() {
        val news = server.state.news.map { it.MSG_TITLE }
        val online = launch(MainActivity::class.java)
        waitUntil { text(online.findViewById(R.id.MainPhone)) == server.state.contactPhone && rows(online, R.id.title) == news }
        tab(online, R.id.medicalNet)
        waitUntil { rows(online, R.id.Name) == types }
        // Going offline before all three answers are cached would leave the offline screens with
        // nothing to show.
        waitUntil { listOf("httpapigetcontactphone", "httpapigetnews", "httpapigetproviderstypes").all { cached(it) } }

        setOnline(false)
        val main = launch(MainActivity::class.java)
        waitUntil { text(main.findViewById(R.id.MainPhone)) == server.state.contactPhone && rows(main, R.id.title) == news }
        assertEquals(app.getString(R.string.noInternet), lastToast())
        tab(main, R.id.medicalNet)
        waitUntil { rows(main, R.id.Name) == types }

        tab(main, R.id.contactus)
        listOf(R.id.contactName to "Sam", R.id.contactNumber to "0791234567", R.id.contactEmail to "sam@example.com",
            R.id.contactNote to "Hello").forEach { (id, v) -> main.findViewById<EditText>(id).setText(v) }
        click(main.findViewById(R.id.send))
        settle()
        // Offline, the contact form sends nothing and keeps what was typed.
        assertTrue(server.state.feedbacks.isEmpty())
        assertEquals("Sam", text(main.findViewById(R.id.contactName)))

        launch(SplashActivity::class.java)
        // The check is against the support-library AlertDialog class.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf(app.getString(android.R.string.yes), app.getString(android.R.string.no)),
            listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { text(dialog.getButton(it).takeIf { b -> b.isShown }) })
    }

    /** getCache shows the cached list while the server's answer is held; the answer then replaces it. */
    @Test
    fun theCachedListShowsBeforeTheNetworkAnswers() {
        val first = launch(MainActivity::class.java)
        tab(first, R.id.medicalNet)
        val old = types
        waitUntil { rows(first, R.id.Name) == old && cached("httpapigetproviderstypes") }

        val renamed = server.state.providerTypes.map { stubserver.ProviderType(it.BP_TYPE_ID, "New " + it.BP_TYPE_NAME) }
        val gate = hold("providerTypes", renamed)
        val main = try {
            launch(MainActivity::class.java).also {
                tab(it, R.id.medicalNet)
                waitUntil { rows(it, R.id.Name) == old }
            }
        } finally {
            // finally releases the held answer even when the wait above fails, so the server is
            // not left blocked.
            gate.countDown()
        }
        waitUntil { rows(main, R.id.Name) == renamed.map { it.BP_TYPE_NAME } }
    }
}
