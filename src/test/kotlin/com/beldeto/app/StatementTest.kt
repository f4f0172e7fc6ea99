/*
 * Checks the provider's account statement tab and its insurer filter against the stub server's
 * statement data. statement opens the tab and waits until both insurers have loaded. openPopup
 * clicks the insurer field and returns the list in the latest popup window, whose first entry is
 * "All". rows and totals read the monthly rows and the summary line as text.
 */
package com.beldeto.app

import android.app.Application
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.provider.fragments.AccountStatementFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The provider's account statement, for all insurers and for one picked in the popup. */
class StatementTest : AppTest() {

    private fun statement(): AccountStatementFragment {
        provider()
        val main = launch(ProviderMainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.account_statement
        val frag = main.accountStatementFragment
        waitUntil { frag.view != null && frag.mInsurers.size == 2 }
        return frag
    }

    private fun openPopup(frag: AccountStatementFragment): ListView {
        click(frag.view!!.findViewById(R.id.INSURER))
        return shadowOf(app as Application).latestPopupWindow.contentView.findViewById(R.id.lv_popup)
    }

    private fun ListView.tap(pos: Int) {
        // performItemClick needs a row view, so one is built from the adapter instead of being
        // taken from the list.
        performItemClick(adapter.getView(pos, null, this), pos, adapter.getItemId(pos))
    }

    private fun rows(frag: AccountStatementFragment, n: Int) =
        rows(frag.view!!.findViewById(R.id.mRecyclerView), n).map { rowTexts(it, R.id.month, R.id.claimval, R.id.paidClaims, R.id.notPaid) }

    private fun totals(frag: AccountStatementFragment) = rowTexts(frag.view!!, R.id.INSURER, R.id.totalVal, R.id.totalPaid, R.id.totalNotPaid)

    @Test
    fun statementForAllInsurersThenForOnePicked() {
        val frag = statement()
        assertEquals(listOf(listOf("2024-01", "1600.00", "1400.00", "200.00"), listOf("2024-02", "1550.50", "1200.00", "350.50"),
            listOf("2024-03", "1500.00", "500.00", "1000.00")), rows(frag, 3))
        // The totals are the column sums: 1600.00 + 1550.50 + 1500.00 = 4650.50, 1400.00 + 1200.00
        // + 500.00 = 3100.00, and 200.00 + 350.50 + 1000.00 = 1550.50.
        assertEquals(listOf("All", "4650.50", "3100.00", "1550.50"), totals(frag))

        val list = openPopup(frag)
        assertEquals(listOf("All", "Jordan Health Insurance", "Arab Care Insurance"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        // Position 2 is the second insurer, which has only the first two months.
        list.tap(2)
        assertEquals(listOf(listOf("2024-01", "400.00", "400.00", "0.00"), listOf("2024-02", "650.50", "300.00", "350.50")), rows(frag, 2))
        assertEquals(listOf("Arab Care Insurance", "1050.50", "700.00", "350.50"), totals(frag))
    }

    @Test
    fun leavingTheTabBeforeTheCachedStatementShowsDropsIt() {
        provider()
        val main = launch(ProviderMainActivity::class.java)
        tab(main, R.id.account_statement, "accountStatementFragment")
        waitUntil { cached("httpapistatment") }
        tab(main, R.id.home, "Main")
        // Switching to the statement and straight back in one step leaves the tab before the
        // cached answer shows. The tab opened afterwards must still fill.
        main.findViewById<BottomNavigationView>(R.id.navigation).apply { selectedItemId = R.id.account_statement; selectedItemId = R.id.home }
        settle()
        val view = tab(main, R.id.account_statement, "accountStatementFragment")
        waitUntil { text(view.findViewById(R.id.totalPaid)) == "3100.00" }
    }

    @Test
    fun filteredPickMapsToItsInsurerAndAllRestoresEveryRow() {
        val frag = statement()
        var list = openPopup(frag)
        (list.parent as View).findViewById<EditText>(R.id.search).setText("Jordan")
        waitUntil { list.adapter.count == 1 }
        // Position 0 of the filtered list must map to the one insurer shown, not to "All", which
        // is position 0 of the full list.
        list.tap(0)
        waitUntil { text(frag.view!!.findViewById(R.id.totalPaid)) == "2400.00" }
        // These are the full totals minus the other insurer's: 4650.50 - 1050.50 = 3600.00,
        // 3100.00 - 700.00 = 2400.00, and 1550.50 - 350.50 = 1200.00.
        assertEquals(listOf("Jordan Health Insurance", "3600.00", "2400.00", "1200.00"), totals(frag))
        assertEquals(listOf("2024-01", "1200.00", "1000.00", "200.00"), rows(frag, 3)[0])

        list = openPopup(frag)
        // In the reopened popup, position 0 is "All" again, which restores the totals over every
        // insurer.
        list.tap(0)
        waitUntil { text(frag.view!!.findViewById(R.id.totalPaid)) == "3100.00" }
        assertEquals(listOf("All", "4650.50", "3100.00", "1550.50"), totals(frag))
    }
}
