/*
 * Robolectric tests for the medical network: choosing a provider type, filtering by speciality,
 * city, area and name, opening a provider's details, and a member's favourites. openType picks a
 * type row and waits for the SearchActivity's cities, pick chooses a label from a field's popup
 * list, and search follows the results activity. The favourite tests compare the heart icon's
 * drawable resource with the favourites stored for user 1 in the stub server. The last test shows
 * that a cached favourites answer arriving after the tab was left does not replace the fresh list.
 */
package com.beldeto.app

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import app.beldeto.user.UserMainActivity
import com.alretor.core.ui.common.activities.ProviderActivity
import com.alretor.core.ui.common.activities.ProviderResultActivity
import com.alretor.core.ui.common.activities.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Medical network search and details, and a member's favourites. */
class MedicalNetworkTest : AppTest() {

    /**
     * Settles first so pending answers are applied, then reads the name of every row the adapter
     * reports.
     */
    private fun names(rv: RecyclerView): List<String> {
        settle()
        return rows(rv, rv.adapter!!.itemCount).map { text(it.findViewById(R.id.name)) }
    }

    /**
     * The last popup window the app showed, or null when none has been shown.
     */
    private fun popup() = shadowOf(app as Application).latestPopupWindow

    private fun pick(field: View, label: String) {
        click(field)
        val lv = popup().contentView.findViewById<ListView>(R.id.lv_popup)
        // Clicks the position whose item equals label, passing no view and id 0; first throws
        // NoSuchElementException if no item matches.
        lv.performItemClick(null, (0 until lv.count).first { lv.getItemAtPosition(it) == label }, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(label, text(field))
    }

    private fun openType(from: FragmentActivity, type: Int): SearchActivity {
        // type is the row index in the four-row type list, where the guest test shows 0 is
        // Hospitals and 1 is Clinics.
        click(rows(from.supportFragmentManager.findFragmentByTag("MedicalNetwork")!!.view!!.findViewById(R.id.mRecyclerView), 4)[type])
        // Three cities mean the city list has loaded before any pick is made from it.
        return follow(from, SearchActivity::class.java).also { s -> waitUntil { s.mCities.size == 3 } }
    }

    private fun search(s: SearchActivity): ProviderResultActivity {
        click(s.findViewById(R.id.search))
        return follow(s, ProviderResultActivity::class.java)
    }

    private fun list(a: FragmentActivity): RecyclerView = a.findViewById(R.id.mRecyclerView)

    private fun heartOn(v: View) =
        shadowOf((v.findViewById<ImageView>(R.id.fav)).drawable).createdFromResId == R.drawable.ic_fav_on

    /**
     * Sorted so that comparisons ignore the order in which favourites were added.
     */
    private fun favs() = server.state.users.first { it.USER_ID == 1 }.FAVORITES.sorted()

    private fun details(id: Int): ProviderActivity {
        // Opens the details directly by provider id, without going through a search.
        val a = launch(ProviderActivity::class.java, Intent(app, ProviderActivity::class.java).putExtra(ProviderActivity.PROVIDERID, id))
        waitUntil { text(a.findViewById(R.id.phone)).isNotEmpty() }
        return a
    }

    @Test
    fun guestSearchesByTypeAndOpensAProvider() {
        val main = launch(MainActivity::class.java)
        val types = rows(tab(main, R.id.medicalNet, "MedicalNetwork").findViewById(R.id.mRecyclerView), 4)
        assertEquals(listOf("Hospitals", "Clinics", "Pharmacies", "Laboratories"), types.map { text(it.findViewById(R.id.Name)) })
        val s = openType(main, 1)
        assertEquals("Clinics", text(s.findViewById(R.id.providerName)))
        waitUntil { s.mSpecialities.size == 3 }
        pick(s.findViewById(R.id.Speciality), "Dermatology")
        val r = search(s)
        val rv = list(r)
        assertEquals(listOf("Green Skin Clinic"), names(rv))
        val row = rows(rv, 1)[0]
        // The row joins city and area with a bare comma, while the details address below uses
        // comma and space and adds the street.
        assertEquals("Amman,Shmeisani", text(row.findViewById(R.id.location)))
        // Guests get no heart, in the results and in the details alike.
        assertEquals(View.GONE, row.findViewById<View>(R.id.fav).visibility)

        click(row)
        val p = follow(r, ProviderActivity::class.java)
        waitUntil { text(p.findViewById(R.id.name)) == "Green Skin Clinic" }
        assertEquals("Dermatology", text(p.findViewById(R.id.Speciality)))
        assertEquals("Amman, Shmeisani, 5 Queen Noor Street", text(p.findViewById(R.id.address)))
        assertEquals("065100102", text(p.findViewById(R.id.phone)))
        assertEquals(View.GONE, p.findViewById<View>(R.id.fav).visibility)
    }

    @Test
    fun searchFiltersCityAndAreaWhereZeroMeansAny() {
        val main = launch(MainActivity::class.java)
        tab(main, R.id.medicalNet, "MedicalNetwork")
        val hospitals = openType(main, 0)
        // Hospitals are searched without a speciality, so that field is hidden.
        assertEquals(View.GONE, hospitals.findViewById<View>(R.id.SpecialityLay).visibility)
        // Opening the area before any city is chosen only shows a toast and no popup.
        click(hospitals.findViewById(R.id.Area))
        assertEquals(app.getString(R.string.selectCity), lastToast())
        assertNull(popup())

        val s = openType(main, 1)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.SpecialityLay).visibility)
        pick(s.findViewById(R.id.City), "Amman")
        // Choosing a city loads its areas; Amman has two.
        waitUntil { s.mAreas.size == 2 }
        pick(s.findViewById(R.id.Area), "Abdoun")
        assertEquals(listOf("Little Stars Kids Clinic"), names(list(search(s))))

        pick(s.findViewById(R.id.City), "Irbid")
        // Changing the city resets the area to all areas, so the Irbid search is not held to
        // Abdoun.
        assertEquals(app.getString(R.string.allAreas), text(s.findViewById(R.id.Area)))
        assertEquals(listOf("Irbid Heart Clinic"), names(list(search(s))))

        pick(s.findViewById(R.id.City), "Amman")
        waitUntil { s.mAreas.size == 2 }
        pick(s.findViewById(R.id.Area), "Abdoun")
        // Choosing all cities also resets the area; with both set to any, all three clinics come
        // back.
        pick(s.findViewById(R.id.City), app.getString(R.string.allCities))
        assertEquals(app.getString(R.string.allAreas), text(s.findViewById(R.id.Area)))
        assertEquals(listOf("Green Skin Clinic", "Irbid Heart Clinic", "Little Stars Kids Clinic"), names(list(search(s))))
        // The lower-case "kids" is expected to match "Little Stars Kids Clinic" and no other
        // clinic.
        s.findViewById<EditText>(R.id.name).setText("kids")
        assertEquals(listOf("Little Stars Kids Clinic"), names(list(search(s))))
    }

    @Test
    fun detailsOfferMapAndDialOrSayNoLocation() {
        val p = details(101)
        click(p.findViewById(R.id.location))
        // The location opens a geo URI starting with provider 101's coordinates.
        assertTrue(shadowOf(p).nextStartedActivity.dataString!!.startsWith("geo:31.9454,35.8830"))
        click(p.findViewById(R.id.phonelay))
        assertEquals(Intent.ACTION_DIAL, shadowOf(p).nextStartedActivity.action)

        // Provider 104 has no location, so the click gives a toast and starts nothing.
        val none = details(104)
        click(none.findViewById(R.id.location))
        assertEquals(app.getString(R.string.noLoc), lastToast())
        assertNull(shadowOf(none).nextStartedActivity)
    }

    @Test
    fun memberTogglesFavouritesOnResultsAndDetailsAndSeesThemInTheTab() {
        member()
        val home = launch(UserMainActivity::class.java)
        tab(home, R.id.medicalNet, "MedicalNetwork")
        val r = search(openType(home, 1))
        val rv = list(r)
        // Rows are Green Skin Clinic, Irbid Heart Clinic and Little Stars Kids Clinic; only the
        // first starts as a favourite, which is 102, so the heart on row 1 then adds 103 to give
        // [102, 103].
        assertEquals(listOf(true, false, false), rows(rv, 3).map { heartOn(it) })
        click(rows(rv, 3)[1].findViewById(R.id.fav))
        waitUntil { favs() == listOf(102, 103) }
        assertTrue(heartOn(rows(rv, 3)[1]))

        click(rows(rv, 3)[0])
        val p = follow(r, ProviderActivity::class.java)
        waitUntil { text(p.findViewById(R.id.name)) == "Green Skin Clinic" }
        // The details heart is looked up from the whole window.
        assertTrue(heartOn(p.window.decorView))
        click(p.findViewById(R.id.fav))
        // Turning 102 off in the details leaves [103], which is why the tab then lists only Irbid
        // Heart Clinic.
        waitUntil { favs() == listOf(103) && !heartOn(p.window.decorView) }

        val fav = tab(home, R.id.favorites, "favFragment")
        val favList = fav.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(listOf("Irbid Heart Clinic"), names(favList))
        var emptied = false
        // Records whether the last change left the adapter empty, showing the list itself was
        // cleared and not just the placeholder shown.
        favList.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { emptied = favList.adapter!!.itemCount == 0 }
        })
        click(rows(favList, 1)[0].findViewById(R.id.fav))
        waitUntil { favs().isEmpty() && fav.findViewById<View>(R.id.noResult).visibility == View.VISIBLE && emptied }
    }

    @Test
    fun failedHeartToggleRevertsAndNoFavouritesShowsThePlaceholder() {
        member()
        val home = launch(UserMainActivity::class.java)
        tab(home, R.id.medicalNet, "MedicalNetwork")
        val rv = list(search(openType(home, 1)))
        rows(rv, 3)
        // Clearing the token table makes the server refuse the toggle.
        server.tokens.clear()
        click(rows(rv, 3)[1].findViewById(R.id.fav))
        settle()
        // The heart returns to off and the stored favourites stay [102].
        assertFalse(heartOn(rows(rv, 3)[1]))
        assertEquals(listOf(102), favs())

        // member() runs again because the token table was cleared above.
        member()
        server.state.users.first { it.USER_ID == 1 }.FAVORITES.clear()
        val fav = tab(launch(UserMainActivity::class.java), R.id.favorites, "favFragment")
        waitUntil { fav.findViewById<View>(R.id.noResult).visibility == View.VISIBLE }

        // The cached favourites that come after the tab was left are dropped.
        waitUntil { cached("httpapigetfavorite") }
        // With 103 added, the fresh answer differs from the cached empty one.
        server.state.users.first { it.USER_ID == 1 }.FAVORITES.add(103)
        val again = launch(UserMainActivity::class.java)
        // Selecting favourites and then home at once leaves the tab before its answers arrive.
        again.findViewById<BottomNavigationView>(R.id.navigation).apply { selectedItemId = R.id.favorites; selectedItemId = R.id.home }
        settle()
        // The tab opened afterwards must show the fresh answer, not the stale cached empty list.
        assertEquals(listOf("Irbid Heart Clinic"), names(tab(again, R.id.favorites, "favFragment").findViewById(R.id.mRecyclerView)))
    }
}
