/*
 * Robolectric tests for logging out through the toolbar menu, as a member and as a provider. Each
 * test checks the session flags and that the home activity is finishing, then follows the
 * activities started next: the splash screen and, for the member, the guest MainActivity after it.
 * The member test also checks that the local database and a file in filesDir are deleted.
 */
package com.beldeto.app

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import com.beldeto.app.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Logging out clears the stored session and data and restarts the app as a guest. */
class LogoutTest : AppTest() {

    /**
     * Idles before so the toolbar menu is built and after so the logout's work runs;
     * performIdentifierAction returns false if nothing handled the id.
     */
    private fun logOut(home: AppCompatActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.logOut, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun memberLogoutClearsDataAndRestartsAsGuest() {
        member()
        val home = launch(UserMainActivity::class.java)
        val db = app.getDatabasePath("itrance")
        // A file written to filesDir shows that logout removes stored files, not only the
        // database.
        val file = File(app.filesDir, "kept.txt").apply { writeText("x") }
        assertTrue(db.exists())
        logOut(home)
        assertFalse(session.isLogin)
        assertEquals("", session.token)
        assertFalse(db.exists())
        assertFalse(file.exists())
        assertTrue(home.isFinishing)
        follow(follow(home, SplashActivity::class.java), MainActivity::class.java)
    }

    @Test
    fun providerLogoutDropsTheProviderRole() {
        provider()
        val home = launch(ProviderMainActivity::class.java)
        logOut(home)
        assertFalse(session.isLogin)
        assertFalse(session.isServiceProvider)
        assertTrue(home.isFinishing)
        follow(home, SplashActivity::class.java)
    }
}
