/*
 * Fills the sign-up form through submit, which pairs ids with values by index, and checks the
 * outcome on the stub server and in the session. error reads a field's message from its nearest
 * TextInputLayout and falls back to the EditText itself. The server starts with two accounts, and
 * the failing tests check that the count stays at two.
 */
package com.beldeto.app

import android.app.Activity
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import app.beldeto.user.UserMainActivity
import com.alretor.core.utils.Utils
import com.beldeto.app.ui.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The sign-up form checks each field, shows the server's refusal, and logs a new member in. */
class SignUpTest : AppTest() {
    private val ids = listOf(R.id.insuredId, R.id.nationalNum, R.id.mobile, R.id.password)
    /**
     * good passes every rule. The rule test swaps one entry at a time by index, so its order must
     * match ids.
     */
    private val good = listOf("1002", "9879876540", "0790000003", "54321")

    private fun submit(form: Activity, values: List<String>) {
        ids.zip(values).forEach { (id, v) -> form.findViewById<EditText>(id).setText(v) }
        click(form.findViewById(R.id.signUp))
    }

    /**
     * first throws when the field has no TextInputLayout ancestor.
     */
    private fun error(v: EditText): String? =
        (generateSequence(v.parent) { it.parent }.filterIsInstance<TextInputLayout>().first().error ?: v.error)?.toString()

    @Test
    fun insuredPersonWithoutAccountSignsUpFromTheLoginTab() {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.login
        shadowOf(Looper.getMainLooper()).idle()
        click(main.loginFragment.view!!.findViewById<View>(R.id.signUp))
        val form = follow(main, SignUpActivity::class.java)
        submit(form, good)
        follow(form, UserMainActivity::class.java)
        val account = server.state.users.single { it.MOBILE == "0790000003" }
        assertEquals(listOf("1002", "54321", "Lina Haddad", Utils.getDeviceId(app)),
            listOf(account.INSURED_ID, account.PASSWORD, account.USER_NAME, account.DEVICE_ID))
        assertTrue(session.isLogin)
        // The session token must map to this very account object, not just an equal one.
        assertSame(account, server.tokens[session.token])
        // The player id reaches the server after sign-up, so the test waits for it.
        waitUntil { account.PLAYER_ID.isNotEmpty() }
        assertEquals(session.playerId, account.PLAYER_ID)
    }

    @Test
    fun eachFieldRuleStopsTheRequest() {
        val form = launch(SignUpActivity::class.java)
        // An empty insured id, a 5-digit national number, a 2-digit mobile and a 4-character
        // password each break exactly one rule.
        val bad = listOf("" to R.string.notvalidEmpty, "12345" to R.string.notvalidnationalNum,
            "12" to R.string.notvalidMobile, "1234" to R.string.notvalidPass)
        bad.forEachIndexed { i, (value, msg) ->
            submit(form, good.toMutableList().also { it[i] = value })
            assertEquals(form.getString(msg), error(form.findViewById(ids[i])))
        }
        settle()
        assertNull(lastToast())
        assertEquals(2, server.state.users.size)
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test
    fun serverRefusalIsShownAndKeepsTheForm() {
        val form = launch(SignUpActivity::class.java)
        // Insured id "1001" already has an account, so the server refuses.
        submit(form, listOf("1001", "9871234560", "0790000003", "54321"))
        waitUntil { lastToast() != null }
        assertEquals("This insured person already has an account", lastToast())
        assertNull(shadowOf(form).nextStartedActivity)
        assertFalse(session.isLogin)
        assertEquals(2, server.state.users.size)

        setOnline(false)
        submit(form, good)
        // Offline, the same valid form ends in the generic error and creates no account.
        waitUntil { lastToast() == form.getString(R.string.somthingWrong) }
        assertEquals(2, server.state.users.size)
    }
}
