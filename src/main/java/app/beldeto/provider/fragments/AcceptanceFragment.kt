/*
 * Lists claim status groups in a RecyclerView, with each card colored and given an icon by its
 * status and showing an approvals count. onViewCreated installs an adapter backed by mCliams, then
 * asks CliamsModel for the statuses. The result callback either shows the noResult view or fills
 * mCliams and refreshes the adapter. Tapping a card opens ClaimStatusActivity for that status when
 * its count is not "0"; otherwise it shows a toast.
 */
package app.beldeto.provider.fragments

import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.beldeto.provider.ClaimStatusActivity
import app.beldeto.provider.R
import com.alretor.core.models.Const
import com.alretor.core.models.cliams.ClaimStatus
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.Color
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.set
import com.alretor.core.utils.extintions.show

class AcceptanceFragment : BaseFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_acceptance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before any data arrives, so the list starts empty and is only
        // refreshed from the callback below.
        this.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = ClaimStatusAdapter()
        CliamsModel[baseAct].getClaimStatus {
            // The result arrives in a callback, so the fragment may already be detached; the
            // isAdded check skips the view lookups that rely on a live view.
            if (isAdded) {
                // On an empty result, mCliams is left as it was and only the noResult view is
                // shown.
                if (it.size == 0) {
                    this.view!!.findViewById<View>(R.id.noResult).show()
                } else {
                    mCliams.set(it)
                    this.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.notifyDataSetChanged()
                    this.view!!.findViewById<View>(R.id.noResult).hide()
                }
            }
        }
    }

    /**
     * Shared with the inner adapter, which reads it by position in onBindViewHolder and takes its
     * size in getItemCount; it is filled only from the getClaimStatus result.
     */
    val mCliams = arrayListOf<ClaimStatus>()

    inner class ClaimStatusAdapter : RecyclerView.Adapter<ClaimStatusAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val status = mCliams[position]
            // These defaults stay in effect when STATUS_ID matches none of the Const values below,
            // and they equal the inHold branch.
            var color = R.color.colorAccent
            var icon = R.drawable.ic_in_progress
            when(status.STATUS_ID){
                Const.NEW -> {
                    color = R.color.colorPrimary
                    icon = R.drawable.ic_in_progress
                }
                Const.approved -> {
                    color = R.color.green
                    icon = R.drawable.ic_approved
                }
                Const.rejected -> {
                    color = R.color.red
                    icon = R.drawable.ic_not_approved
                }
                // The deleted branch uses the same red color and not-approved icon as rejected, so
                // the two look identical in the list.
                Const.deleted -> {
                    color = R.color.red
                    icon = R.drawable.ic_not_approved
                }
                Const.inHold -> {
                    color = R.color.colorAccent
                    icon = R.drawable.ic_in_progress
                }
            }
            // One color resource, resolved through baseAct, sets both the card background and the
            // name text.
            holder.itemView.findViewById<CardView>(R.id.card).setCardBackgroundColor(baseAct.Color(color))
            holder.itemView.findViewById<TextView>(R.id.name).setTextColor(baseAct.Color( color))
            holder.itemView.findViewById<ImageView>(R.id.statusImg).setImageResource(icon)
            holder.itemView.findViewById<TextView>(R.id.name).nullSafe(status.STATUS_NAME)
            holder.itemView.findViewById<TextView>(R.id.count).nullSafe(status.APPROVALS_COUNT)
            holder.itemView.click {
                // APPROVALS_COUNT is compared as text. For example, "3" opens ClaimStatusActivity
                // with this STATUS_ID, while exactly "0" shows the noCliams toast instead.
                if (status.APPROVALS_COUNT != "0") {
                    ClaimStatusActivity.navigate(baseAct, status.STATUS_ID)
                }else{
                    Toast.makeText(baseAct, getString(R.string.noCliams),Toast.LENGTH_LONG).show()
                }
            }
        }

        override fun getItemCount() = mCliams.size

        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
                RecyclerView.ViewHolder(inflater.inflate(R.layout.item_accept, parent, false))
    }
}
