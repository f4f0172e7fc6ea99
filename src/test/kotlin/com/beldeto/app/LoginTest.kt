/*
 * Robolectric tests for the login tab of MainActivity. loginTab opens the tab, submit writes the
 * mobile and password and clicks login, and the tests then check the field errors, the toasts, the
 * started activity and the session. Successful logins are checked on both sides: the stub server's
 * token table and user record, and the app's local database. The offline test also checks that no
 * dialog tagged "loading" is left behind after a failure or a double tap.
 */
package com.beldeto.app

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The login tab checks its fields, logs in through the server and routes on the role. */
class LoginTest : AppTest() {

    private fun loginTab(): MainActivity {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.login
        // Idling the main looper runs the pending fragment work so that loginFragment has a view
        // for field and submit.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun field(main: MainActivity, id: Int) = main.loginFragment.view!!.findViewById<EditText>(id)

    private fun submit(main: MainActivity, mobile: String, password: String) {
        field(main, R.id.mobile).setText(mobile)
        field(main, R.id.password).setText(password)
        click(main.loginFragment.view!!.findViewById<View>(R.id.login))
    }

    /**
     * Walks up from the field to the first enclosing TextInputLayout and prefers its error,
     * falling back to the EditText's own; first() throws NoSuchElementException if the field has
     * no such ancestor.
     */
    private fun error(v: EditText): String? =
        (generateSequence(v.parent) { it.parent }.filterIsInstance<TextInputLayout>().first().error ?: v.error)?.toString()

    @Test
    fun memberLogsInToUserHomeSendingDeviceAndPlayerIds() {
        // This fake ANDROID_ID is what the login is expected to send as the member's DEVICE_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        val main = loginTab()
        submit(main, "0790000001", "12345")
        follow(main, UserMainActivity::class.java)
        val member = server.state.users[0]
        assertTrue(session.isLogin)
        // The token the app stored must map to the very same user object in the server's token
        // table.
        assertSame(member, server.tokens[session.token])
        assertEquals("device-7", member.DEVICE_ID)
        // The player id reaches the server after the login itself, so it is awaited rather than
        // asserted at once.
        waitUntil { member.PLAYER_ID.isNotEmpty() }
        assertEquals(session.playerId, member.PLAYER_ID)
        // The local database named "itrance" must hold exactly one User row with the member's ids,
        // type and name; getString reads each column as text.
        SQLiteDatabase.openDatabase(app.getDatabasePath("itrance").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT USER_ID, USER_TYPE_ID, INSURED_ID, USER_NAME FROM User", null).use { c ->
                assertEquals(1, c.count)
                c.moveToFirst()
                assertEquals(listOf("1", "1", "1001", "Ahmad Saleh"), (0..3).map { c.getString(it) })
            }
        }
    }

    @Test
    fun providerLandsOnProviderHome() {
        val main = loginTab()
        submit(main, "0790000002", "12345")
        follow(main, ProviderMainActivity::class.java)
        assertTrue(session.isServiceProvider)
    }

    @Test
    fun offlineOrDoubleTappedLoginLeavesNoLoadingDialog() {
        val main = loginTab()
        // With the network off the login fails with the generic error toast, and afterwards no
        // loading dialog may remain and the session must stay logged out.
        setOnline(false)
        submit(main, "0790000001", "12345")
        waitUntil { lastToast() == main.getString(R.string.somthingWrong) }
        settle()
        assertNull(main.supportFragmentManager.findFragmentByTag("loading"))
        assertFalse(session.isLogin)

        setOnline(true)
        field(main, R.id.password).setText("54321")
        val login = main.loginFragment.view!!.findViewById<View>(R.id.login)
        // Two clicks in a row, with the wrong password, must still leave no loading dialog once
        // the answers are settled.
        login.performClick()
        login.performClick()
        settle()
        assertNull(main.supportFragmentManager.findFragmentByTag("loading"))
    }

    @Test
    fun emptyFieldsAndWrongPasswordStayOnTheTab() {
        val main = loginTab()
        val required = main.getString(R.string.notvalidEmpty)
        submit(main, "", "")
        // With both fields empty only the mobile is flagged, so the checks stop at the first empty
        // field.
        assertEquals(required, error(field(main, R.id.mobile)))
        assertNull(error(field(main, R.id.password)))
        submit(main, "0790000001", "")
        assertNull(error(field(main, R.id.mobile)))
        // Filling the mobile clears its error and the password becomes the flagged field; no toast
        // shows, since nothing was sent.
        assertEquals(required, error(field(main, R.id.password)))
        assertNull(lastToast())
        submit(main, "0790000001", "54321")
        waitUntil { lastToast() != null }
        assertEquals("Wrong mobile number or password", lastToast())
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(session.isLogin)
        // A refused login must leave the token table empty.
        assertTrue(server.tokens.isEmpty())
    }
}
