/*
 * Robolectric tests for the contact form, reached from the guest bottom navigation tab and from
 * the member and provider menus. Each test finds the form fragment's view by its tag through form
 * and writes the four fields through fill, in the order of fields. It then clicks send and checks
 * the field errors, the toast, the cleared fields and the feedbacks recorded in the stub server's
 * state. sendAndWait must come after fill, since it asserts that all four fields are empty once
 * the thank-you toast appears.
 */
package com.beldeto.app

import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import com.alretor.core.ui.common.ContactUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The contact form checks its fields, sends them, shows the answer and clears. */
class ContactUsTest : AppTest() {

    /**
     * Order matters: fill pairs these ids with its values by position, and sendAndWait reads them
     * back in the same order.
     */
    private val fields = listOf(R.id.contactName, R.id.contactNumber, R.id.contactEmail, R.id.contactNote)

    private fun form(a: FragmentActivity, tag: String): View {
        lateinit var v: View
        // v is assigned inside the condition, so once the condition has held it is the fragment's
        // view; returning before any assignment would throw UninitializedPropertyAccessException.
        waitUntil { a.supportFragmentManager.findFragmentByTag(tag)?.view?.also { v = it } != null }
        return v
    }

    /**
     * zip stops at the shorter list, so passing fewer than four values leaves the remaining fields
     * with their earlier text.
     */
    private fun fill(form: View, vararg values: String) =
        fields.zip(values).forEach { (id, s) -> form.findViewById<EditText>(id).setText(s) }

    /**
     * Null when the field has no error set.
     */
    private fun error(form: View, id: Int) = form.findViewById<EditText>(id).error?.toString()

    private fun sendAndWait(form: View) {
        click(form.findViewById(R.id.send))
        waitUntil { lastToast() == "Thank you, your message was received" }
        assertEquals(listOf("", "", "", ""), fields.map { text(form.findViewById(it)) })
    }

    @Test
    fun guestSendsTheFormFromTheContactTab() {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.contactus
        val f = form(main, "ContactUs")
        fill(f, "Lina Haddad", "0791234567", "lina@example.com", "Please add more labs in Zarqa")
        sendAndWait(f)
        val sent = server.state.feedbacks.single()
        // A guest's feedback is expected to carry USER_ID 0.
        assertEquals(listOf("Lina Haddad", "0791234567", "lina@example.com", "Please add more labs in Zarqa", 0),
            listOf(sent.name, sent.number, sent.email, sent.note, sent.USER_ID))
    }

    @Test
    fun eachInvalidFieldStopsTheSendWithItsError() {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.contactus
        val f = form(main, "ContactUs")
        val required = app.getString(R.string.notvalidEmpty)
        val cases = listOf(
            listOf("", "0791234567", "a@b.com", "note") to (R.id.contactName to required),
            listOf("Lina", "call me", "a@b.com", "note") to (R.id.contactNumber to app.getString(R.string.notvalidMobile)),
            listOf("Lina", "0791234567", "a@b", "note") to (R.id.contactEmail to required),
            listOf("Lina", "0791234567", "a@b.com", "") to (R.id.contactNote to required))
        // Each case rewrites all four fields, so only that case's one bad value can raise the
        // expected error; the malformed email "a@b" is expected to get the same empty-field
        // message as the blank fields.
        for ((values, expected) in cases) {
            fill(f, *values.toTypedArray())
            click(f.findViewById(R.id.send))
            assertEquals(values.toString(), expected.second, error(f, expected.first))
        }
        // After the four rejected sends, no feedback may have reached the server and no toast may
        // have been shown.
        settle()
        assertTrue(server.state.feedbacks.isEmpty())
        assertNull(lastToast())
    }

    @Test
    fun membersAndProvidersOpenTheFormFromTheMenu() {
        member()
        val home = launch(UserMainActivity::class.java)
        shadowOf(home).clickMenuItem(R.id.contactus)
        val contact = follow(home, ContactUsActivity::class.java)
        val f = form(contact, "ContactUsFragment")
        fill(f, "Ahmad Saleh", "0790000001", "ahmad@example.com", "Card not received")
        sendAndWait(f)
        // A logged-in member's feedback carries USER_ID 1, unlike the guest's 0.
        assertEquals(1, server.state.feedbacks.single().USER_ID)

        provider()
        val pro = launch(ProviderMainActivity::class.java)
        shadowOf(pro).clickMenuItem(R.id.contactus)
        // For the provider it is enough that the form fragment appears in the opened activity.
        form(follow(pro, ContactUsActivity::class.java), "ContactUsFragment")
    }
}
