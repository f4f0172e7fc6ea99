package com.beldeto.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alretor.core.api.WebApi
import com.alretor.core.managers.UserManager
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.models.main.MainModel
import com.alretor.core.models.medicalNet.MedicalModel
import com.alretor.core.models.user.LoginReq
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.dialogs.progress.ProgressD
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Data
import stubserver.StubServer
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** One API stand-in for the whole run; the app is pointed at it before Const is first read. */
object Backend {
    val server: StubServer = StubServer().start().also { System.setProperty("pro.api.url", it.url) }
}

/** A server list whose serialisation waits for the gate: the server's answer is held until then. */
class HeldList(val items: List<Any>, val gate: CountDownLatch) : AbstractList<Any>() {
    override val size: Int get() = gate.await().let { items.size }
    override fun get(index: Int) = items[index]
}

/** Runs the app as its host does: the manifest's App, activities from intents, the API stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server get() = Backend.server
    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        server.reset()
        // Each test is a new process: the shared client and services are built again for its App.
        WebApi.mClient = null
        UserModel.mService = null
        CliamsModel.mService = null
        MainModel.mService = null
        MedicalModel.mService = null
        ProgressD::class.java.getDeclaredField("mProgressDialog").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun releasePicasso() {
        settle()
        // CoreApp.onCreate installs Picasso's singleton again for the next test's App.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /** Whether an answer for a URL whose letters start with [prefix] is in the app's cache. */
    fun cached(prefix: String) = File(WebApi.cachPath).listFiles()?.any { it.name.startsWith(prefix) && it.length() > 0 } == true

    /** Holds the server's answers that read the data list [field], as [items] if given, until the gate opens. */
    fun hold(field: String, items: List<Any>? = null): CountDownLatch {
        val f = Data::class.java.getDeclaredField(field).apply { isAccessible = true }
        return CountDownLatch(1).also { f.set(server.state, HeldList(items ?: f.get(server.state) as List<Any>, it)) }
    }

    /** Runs the main looper (and its clock) until cond holds; network answers come from other threads. */
    fun waitUntil(timeoutMs: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        while (true) {
            looper.idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent).setup().get().also { settle() }

    /** Lets the calls in flight answer, as a person looks at a screen before tapping on. */
    fun settle() {
        waitUntil { (WebApi.mClient?.dispatcher()?.runningCallsCount() ?: 0) == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activity that [from] started next, of class [cls], started from its own intent. */
    fun <A : Activity> follow(from: Activity, cls: Class<A>): A {
        lateinit var next: Intent
        waitUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        assertEquals(cls.name, next.component?.className)
        return launch(cls, next)
    }

    /** Logs in through the app's own UserModel, as LoginFragment does. */
    fun logIn(mobile: String, password: String = "12345") {
        var done = false
        UserModel.get(app).login(LoginReq(mobile, password, "test-device", "Android")) { done = it != null }
        waitUntil { done }
    }

    fun member() = logIn("0790000001")
    fun provider() = logIn("0790000002")

    private var onlineInfo: NetworkInfo? = null

    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (onlineInfo == null) onlineInfo = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(if (online) onlineInfo else null)
    }

    fun text(v: View?): String = (v as TextView).text.toString()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun click(v: View?) {
        assertNotNull(v)
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    val session get() = UserManager.get(app)

    /** The rows a RecyclerView shows once it holds [n] items, laid out so each has its view. */
    fun rows(rv: RecyclerView, n: Int): List<View> {
        waitUntil { rv.adapter?.itemCount == n }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun rowTexts(row: View, vararg ids: Int) = ids.map { text(row.findViewById(it)) }

    /** Selects a bottom-navigation tab and returns the view of the fragment it shows under [tag]. */
    fun tab(a: FragmentActivity, id: Int, tag: String): View {
        a.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        lateinit var v: View
        waitUntil { a.supportFragmentManager.findFragmentByTag(tag)?.view?.also { v = it } != null }
        return v
    }
}
