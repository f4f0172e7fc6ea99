/*
 * Hosts RecordsFragment for one insured id and one inter id passed through the intent. navigate
 * stores both strings as extras, and onCreate reads them back and adds the fragment into
 * fragContainer under the tag recordsFrag.
 */
package app.beldeto.provider

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.common.fragment.RecordsFragment
import com.alretor.core.utils.FragmentUtil

class ClaimsActivity : NavActivity() {
    companion object {
        /**
         * Extra keys shared by navigate and onCreate; a key's string value, not its constant name,
         * is what is stored in the intent.
         */
        val INSUREDID = "approval_id"
        val INTERID = "interId"
        /**
         * insuredId is stored under the INSUREDID key. Both strings reach RecordsFragment
         * unchanged.
         */
        fun navigate(activity: AppCompatActivity, insuredId: String, interId: String) {
            val i = Intent(activity, ClaimsActivity::class.java)
            i.putExtra(INSUREDID, insuredId)
            i.putExtra(INTERID, interId)
            activity.startActivity(i)

        }
    }

    override fun withHomeUp(): Boolean {
     return  true
    }

    override val layRes: Int
        get()  {
            return R.layout.activity_cliams
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra returns null when the extra is absent, and that null is passed to
        // newInstance unchanged.
        val insuredId = intent.getStringExtra(INSUREDID)
        val interId = intent.getStringExtra(INTERID)
        val recordsFrag = RecordsFragment.newInstance(insuredId,interId )
        FragmentUtil.getInstance().add(supportFragmentManager,
                R.id.fragContainer, recordsFrag, "recordsFrag", false)
    }
}
