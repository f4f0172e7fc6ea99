/*
 * Shows the claim approvals that have one status id, which arrives in the launching intent, and
 * opens an approval's details when a row is tapped. navigate stores the status id under the
 * StatusId key. onCreate reads it back, attaches an empty adapter and asks CliamsModel for the
 * matching claims. The model's callback fills mCliams and refreshes the list. The inner adapter
 * reads mCliams directly, so the rows follow that list's contents at the latest notify. Each row's
 * card color and icon come from the claim's STATUS_ID.
 */
package app.beldeto.provider

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import com.alretor.core.models.Const
import com.alretor.core.models.cliams.ClaimApproval
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.ui.NavActivity
import com.alretor.core.utils.extintions.Color
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.set

import kotlinx.android.synthetic.main.activity_claime_status.*
import kotlinx.android.synthetic.main.item_accept.view.*

import java.util.ArrayList

class ClaimStatusActivity : NavActivity() {
    override val layRes: Int
        get()= app.beldeto.provider.R.layout.activity_claime_status

    companion object {
        /**
         * Intent extra key that both navigate and onCreate use, so the id written by one is found
         * by the other.
         */
        val StatusId = "statusId"
        fun navigate(activity: AppCompatActivity , statusId : Int) {
            val i = Intent(activity, ClaimStatusActivity::class.java)
            i.putExtra(StatusId,statusId)
            activity.startActivity(i)

        }
    }

    /**
     * Backing list for ClaimsAdapter; it starts empty, so getItemCount returns 0 until the model
     * callback fills it.
     */
    val mCliams = ArrayList<ClaimApproval>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to 0 when the extra is missing, for example when the screen is started without
        // navigate, and that 0 is then used as the status filter.
        val statusId = intent.getIntExtra(StatusId,0)

        // The adapter is attached before the request, so the list exists while empty and the
        // callback only has to notify it.
        mRecyclerView.adapter = ClaimsAdapter()

        CliamsModel[this].getClaimByStatus(statusId) {
            mCliams.set(it)
            // Without this notify, the adapter would keep reporting the earlier item count and the
            // rows would not change.
            mRecyclerView.adapter?.notifyDataSetChanged()
        }

    }
    inner class ClaimsAdapter() : RecyclerView.Adapter<ClaimsAdapter.ViewHolder>() {

        /**
         * Each holder inflates item_accept without attaching it to parent, because RecyclerView
         * attaches the view itself.
         */
        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate
            (app.beldeto.provider.R.layout.item_accept, parent, false)) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int = mCliams.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = mCliams[position]
            // These defaults apply when STATUS_ID matches none of the four constants: the accent
            // color with the in-progress icon, the same as inHold.
            var color = com.alretor.core.R.color.colorAccent
            var image = com.alretor.core.R.drawable.ic_in_progress
            // Example: a claim whose STATUS_ID equals Const.rejected gets the red card and the
            // ic_not_approved icon.
            when (model.STATUS_ID) {
                Const.NEW -> {
                    color = com.alretor.core.R.color.colorPrimary
                    image = com.alretor.core.R.drawable.ic_in_progress

                }
                Const.approved -> {

                    color = com.alretor.core.R.color.green
                    image = com.alretor.core.R.drawable.ic_approved

                }
                Const.rejected -> {
                    color = com.alretor.core.R.color.red
                    image = com.alretor.core.R.drawable.ic_not_approved

                }
                Const.inHold -> {
                    color = com.alretor.core.R.color.colorAccent
                    image = com.alretor.core.R.drawable.ic_in_progress

                }
            }
            with(holder) {
                itemView.card.setCardBackgroundColor(Color(color))
                itemView.statusImg.setImageResource(image)

                itemView.name.nullSafe(model.INSURED_NAME)
                itemView.Speciality.nullSafe(model.CLIENT_NAME)
                // getDimension already returns pixels, so the PX unit keeps the _4sdp size exactly
                // as resolved.
                itemView.count.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._4sdp))
                itemView.count.nullSafe(model.TEATMENT_DATE)

                // The listener is bound on each call, so a tap opens the approval for the
                // APPROVAL_ID of the row that is currently shown.
                itemView.click {
                    ApprovalActivity.navigate(this@ClaimStatusActivity, model.APPROVAL_ID)
                }


            }
        }
    }

    override fun withHomeUp(): Boolean {
        return true
    }

}
