/*
 * Runs the provider's main screen. A bottom navigation bar swaps four fragments into
 * fragContainer, a badge is shown or hidden from a notification count, and the options menu offers
 * contact and logout. navigate starts this screen as the root of a cleared task and finishes the
 * caller. onCreate configures the bar, shows the home fragment, and wires up the badge and the
 * notification tap. The four fragments are created once per activity instance and reused on every
 * tab switch.
 */
package app.beldeto.provider

import android.content.Intent
import android.os.Bundle
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import app.beldeto.provider.fragments.AcceptanceFragment
import app.beldeto.provider.fragments.AccountStatementFragment
import app.beldeto.provider.fragments.SearchMedicalFragment

import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.common.ContactUsActivity
import com.alretor.core.ui.common.fragment.MainFragment
import com.alretor.core.ui.dialogs.NotificationDialog
import com.alretor.core.utils.FragmentUtil
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.disableShiftMode
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.show

import kotlinx.android.synthetic.main.activity_providor_main.*

class ProviderMainActivity : NavActivity() {
    override val layRes: Int
        get() {
            return R.layout.activity_providor_main
        }

    companion object {
        fun navigate(activity: AppCompatActivity) {
            val i = Intent(activity, ProviderMainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes the existing activities in the task, so
            // back does not return to them; finish() ends the calling activity as well.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(i)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Forces labels to show on every tab, whatever the number of items.
        navigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        navigation.disableShiftMode()
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Shows the home fragment at startup without a tab tap, using the same "Main" tag as the
        // home tab's branch.
        FragmentUtil.getInstance().replace(supportFragmentManager,
            R.id.fragContainer, mainFragment, "Main", false)
        UserModel[this].HasNotification {
            // A count of zero or below hides the badge; a count of 3, for example, shows it.
            if(it > 0){
                notif_pop.show()
            }else{
                notif_pop.hide()
            }
        }
        notifiLay.click {
            NotificationDialog.show(this)
        }

    }

    // Each known tab returns true, so the bar marks that tab as selected; any other id returns
    // false and leaves the selection unchanged.
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.home -> {
                    FragmentUtil.getInstance().replace(supportFragmentManager,
                        R.id.fragContainer, mainFragment, "Main", false)
                    return true
                }
                R.id.acceptance -> {

                    FragmentUtil.getInstance().replace(supportFragmentManager,
                            R.id.fragContainer, acceptanceFragment, "acceptanceFragment", false)
                    return true
                }
                R.id.account_statement -> {
                    FragmentUtil.getInstance().replace(supportFragmentManager,
                            R.id.fragContainer, accountStatementFragment, "accountStatementFragment", false)
                    return true
                }
                R.id.medical_record -> {
                    FragmentUtil.getInstance().replace(supportFragmentManager,
                            R.id.fragContainer, searchMedicalFragment, "recordsFrag", false)
                   return true
                }
            }
            return false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.user_main, menu)
        return true
    }

    override fun withHomeUp(): Boolean {
        return false
    }


    // item may be null in this signature, so itemId is read with ?.; a null item falls to else and
    // goes to super, while handled items return true to consume the tap.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.contactus -> {
                ContactUsActivity.navigate(this)
            }

            R.id.logOut -> {
                logout()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }


    // The fragment fields are initialized when the activity object is constructed, before onCreate
    // runs, so onCreate and the tab listener can use them; the same instances are reused on every
    // switch.
    val mainFragment = MainFragment()

    val searchMedicalFragment = SearchMedicalFragment()

    val acceptanceFragment = AcceptanceFragment()

    val accountStatementFragment = AccountStatementFragment()
}
