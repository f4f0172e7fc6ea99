/*
 * Shows a list of claims for one insured id and inter id, passed in through fragment arguments
 * built by newInstance. onViewCreated reads those arguments, asks CliamsModel for the claims, and
 * attaches ClaimsAdapter. The load callback copies the result into mCliams, the list the adapter
 * reads. Each row gets a colour and icon from its status, and tapping a row opens ClaimActivity
 * for that claim's approval id.
 */
package com.alretor.core.ui.common.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alretor.core.R
import com.alretor.core.models.Const
import com.alretor.core.models.cliams.Cliam
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.ui.common.activities.ClaimActivity
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.Color
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.set
import com.alretor.core.utils.extintions.show
import kotlinx.android.synthetic.main.fragment_records.*
import kotlinx.android.synthetic.main.item_cliam.view.*

class RecordsFragment : BaseFragment() {

    // Backing list for ClaimsAdapter; it is changed only in the getClaims callback, and every
    // change must be followed by notifyDataSetChanged so the rows match it.
    val mCliams: ArrayList<Cliam> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_records, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Either value is null if arguments were never set, for example when the fragment was not
        // built through newInstance.
        getClaims(arguments?.getString(ID), arguments?.getString(INTERID))


        // If the callback ran before this line, the safe call in getClaims would skip notifying,
        // but the adapter attached here reads mCliams directly, so the rows would still appear.
        mRecyclerView.adapter = ClaimsAdapter()
    }

    // The empty-string default only applies when insuredId is omitted; onViewCreated always passes
    // it, possibly as null.
    private fun getClaims(insuredId: String? = "", interId: String?) {
        CliamsModel[baseAct].getClaims(insuredId, interId) {
            // The result can arrive after the fragment has been detached, when its views are gone;
            // without this check, touching noResult or mRecyclerView could fail.
            if (isAdded) {
                // On an empty result, only the no-result view is shown; mCliams and the adapter
                // keep whatever they held before.
                if (it.size == 0)
                    noResult.show()
                else {
                    mCliams.set(it)
                    mRecyclerView.adapter?.notifyDataSetChanged()
                    noResult.hide()
                }
            }
        }
    }

    companion object {

        var USER = "0"
            private set

        /**
         * Bundle keys shared by newInstance and onViewCreated; the private setters keep them from
         * being changed outside the companion, which would make the two disagree.
         */
        var ID = "ID"
            private set

        var INTERID = "INTERID"
            private set

        /**
         * interId defaults to an empty string, so the INTERID key is always present in the bundle.
         */
        fun newInstance(insuredId: String, interId: String = ""): RecordsFragment {
            val fragment = RecordsFragment()
            val bundle = Bundle()
            bundle.putString(ID, insuredId)
            bundle.putString(INTERID, interId)
            fragment.arguments = bundle
            return fragment
        }

    }

    inner class ClaimsAdapter : RecyclerView.Adapter<ClaimsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context), parent)

        override fun getItemCount(): Int = mCliams.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val cliam = mCliams[position]
            var bg = R.color.colorAccent
            var icStatus = R.drawable.ic_in_progress
            // A status not matched below keeps the defaults above: accent colour with the
            // in-progress icon. Rejected and deleted look the same, for example red with the
            // not-approved icon.
            when {
                cliam.STATUS_ID == Const.NEW -> {
                    bg = R.color.colorPrimary
                    icStatus = R.drawable.ic_in_progress
                }
                cliam.STATUS_ID == Const.approved -> {
                    bg = R.color.green
                    icStatus = R.drawable.ic_approved

                }
                cliam.STATUS_ID == Const.rejected -> {
                    bg = R.color.red
                    icStatus = R.drawable.ic_not_approved

                }
                cliam.STATUS_ID == Const.deleted -> {
                    bg = R.color.red
                    icStatus = R.drawable.ic_not_approved
                }
                cliam.STATUS_ID == Const.inHold -> {
                    bg = R.color.colorAccent
                    icStatus = R.drawable.ic_in_progress
                }
            }
            holder.itemView.card.setCardBackgroundColor(baseAct.Color(bg))
            holder.itemView.statusImg.setImageResource(icStatus)
            holder.itemView.name.nullSafe(cliam.BP_NAME)
            holder.itemView.Speciality.nullSafe(cliam.DIAGNOSIS_NAME)
            holder.itemView.status.nullSafe(cliam.STATUS_NAME)
            holder.itemView.date.nullSafe(cliam.TREATMENT_DATE)

            holder.itemView.click {

                // The row's claim is captured here, so a tap opens the claim that was bound to
                // this row.
                ClaimActivity.navigate(baseAct, cliam.APPROVAL_ID)

            }
        }

        inner class ViewHolder ( inflater: LayoutInflater, parent: ViewGroup) :
                RecyclerView.ViewHolder(inflater.inflate(R.layout.item_cliam, parent, false))

    }
}
