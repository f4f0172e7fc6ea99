/*
 * Exercises the provider's approval flow, from the acceptance tab down to a reply upload.
 * acceptance logs in as a provider, opens the tab and returns its five status rows. approval opens
 * one approval by id and treats its diagnosis text as the sign that it loaded. replyDialog opens
 * the reply dialog, and pickImage answers its file button with a content Uri that holds image. The
 * tests read the stub server's replies to check what was stored, and the reply button's visibility
 * to see whether a reply is still offered.
 */
package com.beldeto.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.EditText
import app.beldeto.provider.ApprovalActivity
import app.beldeto.provider.ClaimStatusActivity
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.provider.dialog.ReplayDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Claim
import java.io.ByteArrayInputStream

/** The provider's approvals tab, a claim's details and the reply with an image. */
class ProviderClaimsTest : AppTest() {
    /**
     * 600 bytes of a fixed pattern; the stored reply's file size is compared with this length to
     * show the whole stream was sent.
     */
    private val image = ByteArray(600) { (it % 251).toByte() }

    private fun acceptance(): Pair<ProviderMainActivity, List<View>> {
        provider()
        val main = launch(ProviderMainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.acceptance
        waitUntil { main.acceptanceFragment.view != null }
        return main to rows(main.acceptanceFragment.view!!.findViewById(R.id.mRecyclerView), 5)
    }

    private fun approval(id: Int): ApprovalActivity {
        val a = launch(ApprovalActivity::class.java, Intent(app, ApprovalActivity::class.java).putExtra(ApprovalActivity.APPROVALID, id))
        waitUntil { text(a.findViewById(R.id.diag)).isNotEmpty() }
        return a
    }

    private fun replyDialog(a: ApprovalActivity): View {
        click(a.findViewById(R.id.replay))
        return (a.supportFragmentManager.findFragmentByTag("packCond") as ReplayDialog).view!!
    }

    /** The dialog's file button, the system picker answering with a content Uri, as Android would. */
    private fun pickImage(a: ApprovalActivity, dialog: View, askFirst: Boolean = false) {
        // Granting first lets the file button go straight to the chooser, without the permission
        // round trip.
        if (!askFirst) shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA)
        click(dialog.findViewById(R.id.file))
        if (askFirst) {
            val asked = shadowOf(a).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
            // Robolectric records the permission request as a started activity. Taking it here
            // leaves the chooser as the next started activity read below.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).nextStartedActivityForResult.intent.action)
            shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA)
            // The grant is applied before the callback, so a permission check made inside the
            // callback succeeds.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val uri = Uri.parse("content://media/external/images/media/77")
        // The stream must be registered before the result is delivered, since the app opens the
        // Uri while handling that result.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(image))
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun approvalsByStatusLeadToAClaimAndAReplyWithImageIsStored() {
        val (main, rows) = acceptance()
        // The counts add up to six claims; the fifth row, "In hold", leads to the claim opened
        // next.
        assertEquals(listOf("New" to "1", "Approved" to "2", "Rejected" to "1", "Deleted" to "1", "In hold" to "1"),
            rows.map { rowTexts(it, R.id.name, R.id.count).let { (n, c) -> n to c } })
        click(rows[4])
        val status = follow(main, ClaimStatusActivity::class.java)
        val claimRow = rows(status.findViewById(R.id.mRecyclerView), 1)[0]
        assertEquals(listOf("Ahmad Saleh", "Blue Sky Company", "2024-03-17"), rowTexts(claimRow, R.id.name, R.id.Speciality, R.id.count))
        click(claimRow)
        val a = follow(status, ApprovalActivity::class.java)
        waitUntil { text(a.findViewById(R.id.netTotal)).isNotEmpty() }
        // Net is the total minus what the user pays: 30.00 - 6.00 = 24.00, for one service.
        assertEquals(listOf("1", "30.00", "6.00", "24.00"), rowTexts(a.window.decorView, R.id.totalCount, R.id.totalAmount, R.id.userPay, R.id.netTotal))
        assertEquals(listOf("Consultation", "1", "30.00", "6.00", "24.00"), rowTexts(rows(a.findViewById(R.id.mApprovedList), 1)[0],
            R.id.service, R.id.count, R.id.totalAmount, R.id.userPay, R.id.net))
        assertEquals(listOf("Lumbar MRI", "Medical report needed"), rowTexts(rows(a.findViewById(R.id.notApproved), 1)[0], R.id.Rservice, R.id.rejReas))

        val dialog = replyDialog(a)
        dialog.findViewById<EditText>(R.id.mNote).setText("MRI report attached")
        pickImage(a, dialog)
        click(dialog.findViewById(R.id.replay))
        // The test takes the hidden reply button as the sign that the upload succeeded.
        waitUntil { a.findViewById<View>(R.id.replay).visibility == View.GONE }
        val reply = server.state.replies.single()
        assertEquals(listOf<Any?>(5005, 2, "MRI report attached", image.size), listOf(reply.APPROVAL_ID, reply.USER_ID, reply.comment, reply.fileSize))
        assertEquals("Your reply has been sent", lastToast())
    }

    @Test
    fun statusWithoutClaimsOpensNothing() {
        (server.state.claims as MutableList<Claim>).removeAll { it.STATUS_ID == 4 }
        val (main, rows) = acceptance()
        // Status id 4, whose claims were removed above, is taken to be the fourth row, which now
        // counts "0".
        assertEquals("0", text(rows[3].findViewById(R.id.count)))
        click(rows[3])
        assertEquals("No claims", lastToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun replyNeedsCommentAndImageAndKeepsTheButtonWhenRefused() {
        provider()
        val a = approval(5005)
        val dialog = replyDialog(a)
        val note = dialog.findViewById<EditText>(R.id.mNote)
        click(dialog.findViewById(R.id.replay))
        assertEquals("Required", note.error?.toString())
        note.setText("See file")
        click(dialog.findViewById(R.id.replay))
        assertEquals("Please select a file", lastToast())
        assertTrue(server.state.replies.isEmpty())

        pickImage(a, dialog, askFirst = true)
        // Clearing the server's tokens makes it refuse the upload, so the failure path runs with
        // both a comment and an image present.
        server.tokens.clear()
        click(dialog.findViewById(R.id.replay))
        waitUntil { lastToast() == "Something went wrong, please try again" }
        assertTrue(server.state.replies.isEmpty())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.replay).visibility)
    }

    @Test
    fun replyIsOfferedOnlyOnHoldAndNoServicesShowTheEmptyText() {
        provider()
        val a = approval(5003)
        // Approval 5003 offers no reply, and with no approved services it shows the empty text
        // instead of a list.
        assertEquals(View.GONE, a.findViewById<View>(R.id.replay).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.emptyApproved).visibility)
    }
}
