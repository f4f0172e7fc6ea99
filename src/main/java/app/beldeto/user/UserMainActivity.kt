/*
 * Hosts the user's main screen, where a bottom navigation bar swaps four fragments in one
 * container and an options menu opens contact or logout. Each fragment is created once with the
 * activity, and that same instance is handed to FragmentUtil on every tab press. onCreate wires
 * the bar, shows the main fragment first, and asks UserModel for a notification count to toggle a
 * badge; tapping the notification area opens NotificationDialog. navigate starts this activity as
 * the root of a fresh task and finishes the caller.
 */
package app.beldeto.user

import android.content.Intent
import android.os.Bundle
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import app.beldeto.user.fragments.FavFragment
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.common.ContactUsActivity
import com.alretor.core.ui.common.fragment.MainFragment
import com.alretor.core.ui.common.fragment.MedicalNetworkFragment
import com.alretor.core.ui.common.fragment.RecordsFragment
import com.alretor.core.ui.dialogs.NotificationDialog
import com.alretor.core.utils.FragmentUtil
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.disableShiftMode
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.show
import kotlinx.android.synthetic.main.activity_user_main.*

class UserMainActivity : NavActivity() {

    override val layRes get() = R.layout.activity_user_main

    // The lambda reads the fragment fields below only when a tab is pressed, after construction,
    // so declaring it above them is fine; returning true shows the item as selected, while false
    // for an unknown id leaves the selection unchanged.
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            return@OnNavigationItemSelectedListener when (item.itemId) {
                R.id.home -> {
                    FragmentUtil.getInstance().replace(
                        supportFragmentManager,
                        R.id.fragContainer,
                        mainFragment,
                        "Main",
                        false
                    )
                    true
                }
                R.id.medicalNet -> {
                    FragmentUtil.getInstance().replace(
                        supportFragmentManager,
                        R.id.fragContainer,
                        medicalNetworkFragment,
                        "MedicalNetwork",
                        false
                    )
                    true
                }
                R.id.favorites -> {
                    FragmentUtil.getInstance().replace(
                        supportFragmentManager,
                        R.id.fragContainer,
                        favFragment,
                        "favFragment",
                        false
                    )
                    true
                }
                R.id.medical_record -> {
                    FragmentUtil.getInstance().replace(
                        supportFragmentManager,
                        R.id.fragContainer,
                        recordsFrag,
                        "recordsFrag",
                        false
                    )
                    true
                }
                else -> false
            }
        }
    // Built once per activity instance and reused on each tab switch and in onCreate's first
    // replace, so a tab gets back the same fragment object rather than a new one.
    val mainFragment = MainFragment()
    val medicalNetworkFragment = MedicalNetworkFragment()
    val favFragment = FavFragment()
    val recordsFrag = RecordsFragment.newInstance(RecordsFragment.USER)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        navigation.disableShiftMode()
        // Shows the home content on start with the same fragment and tag "Main" that the home tab
        // uses.
        FragmentUtil.getInstance().replace(supportFragmentManager, R.id.fragContainer, mainFragment, "Main", false)


        // The callback gets a count; any positive value shows the badge, and zero or a negative
        // value hides it.
        UserModel.get(this).HasNotification {

            if (it > 0) {
                notif_pop.show()
            } else {
                notif_pop.hide()
            }
        }

        notifiLay.click {
            NotificationDialog.show(this)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.user_main, menu)
        return true
    }


    // item may be null; a null or unknown id falls through to the superclass handler.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.contactus -> {
                ContactUsActivity.navigate(this)
                true
            }
            R.id.logOut -> {
                logout()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }


    override fun withHomeUp() = false

    companion object {
        fun navigate(activity: AppCompatActivity) {
            Intent(activity, UserMainActivity::class.java).also {
                // NEW_TASK with CLEAR_TASK removes every activity in the existing task, so this
                // one becomes its root and Back does not return to earlier screens; finish() also
                // ends the caller explicitly.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(it)
                activity.finish()
            }
        }
    }


}
