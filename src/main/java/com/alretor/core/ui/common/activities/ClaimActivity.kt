/*
 * Shows one claim whose approval id arrives as an Intent extra. On every resume it reads that id,
 * fetches the claim through CliamsModel behind a progress dialog, keeps it in mCliame and fills
 * the header fields and two lists, one of approved services and one of rejected ones. Each list
 * uses its own inner RecyclerView adapter. The rate button is hidden for service providers and for
 * claims that already have a BP_RATE. Otherwise it opens RateDialog for the loaded claim and hides
 * itself when the dialog's callback runs.
 */
package com.alretor.core.ui.common.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.alretor.core.R
import com.alretor.core.managers.UserManager
import com.alretor.core.models.cliams.APPROVEDSERVICES
import com.alretor.core.models.cliams.Cliam
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.models.cliams.REJECTEDSERVICES
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.dialogs.RateDialog
import com.alretor.core.ui.dialogs.progress.ProgressD
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.show
import com.alretor.core.utils.extintions.toArray
import kotlinx.android.synthetic.main.activity_claim.*
import kotlinx.android.synthetic.main.item_approved.view.*
import kotlinx.android.synthetic.main.item_rej.view.*

class ClaimActivity : NavActivity() {
  // Set only in the fetch callback, so it stays null until the first load finishes, and a rate tap
  // before then does nothing.
  var mCliame: Cliam?  = null
  companion object {
    /**
     * Extra key that navigate writes and onResume reads, with 0 as the default when it is absent.
     */
    val APPROVALID = "approval_id"

    fun navigate(activity: AppCompatActivity, approval_id: Int) {
      val intent = Intent(activity, ClaimActivity::class.java)
      intent.putExtra(APPROVALID, approval_id)
      activity.startActivity(intent)
    }
  }

  override val layRes: Int get() {
    return R.layout.activity_claim
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This runs in onCreate, before the first onResume fetch, so the click listener is in place
    // before any claim data arrives.
    if (UserManager.get(this).isServiceProvider) {
      rate.hide()

    }else{
      rate.click {
        mCliame?.let { claim ->
          RateDialog.show(this,claim.APPROVAL_ID) {
            // Hides the button once the dialog reports back, so the same claim is not offered for
            // rating twice in this session.
            rate.hide()

          }
        }

      }
    }

  }

  override fun onResume() {
    super.onResume()
    // Read in onResume rather than onCreate, so the claim is fetched again whenever the screen
    // returns to the foreground.
    val approvalId = intent.getIntExtra(APPROVALID, 0)

    // A value of 0 means the extra was missing. For example, an Intent started without navigate
    // shows the error toast and closes the screen.
    if (approvalId == 0) {
      Toast.makeText(this, R.string.somthingWrong, Toast.LENGTH_SHORT).show()
      finish()
      return
    }
    // The progress dialog shown here is hidden only inside the fetch callback, after mCliame and
    // the views are filled.
    getCliame(approvalId)

  }

  private fun getCliame(approvalId: Int) {
    ProgressD.show(this)
    CliamsModel.get(this).getClaim(approvalId) {
      mCliame = it
      fillData(it)
      ProgressD.hidePD()
    }
  }

  private fun fillData(it: Cliam) {
    pname.nullSafe(it.INSURED_NAME)
    pinsurance.nullSafe(it.POLICY_NAME)
    Docname.nullSafe(it.DOCTOR_NAME)
    BP_Name.nullSafe(it.BP_NAME)
    treetdate.nullSafe(it.TREATMENT_DATE)
    diag.nullSafe(it.DIAGNOSIS_NAME)
    // An empty list leaves the adapter unset and reveals the placeholder view instead.
    if (!it.APPROVED_SERVICES.isEmpty()) {
      mApprovedList.adapter =
        ApprovedAdapter(it.APPROVED_SERVICES.toArray())
    } else {
      emptyApproved.show()
    }
    if (!it.REJECTED_SERVICES.isEmpty()) {
      notApproved.adapter =
        RejectedAdapter(it.REJECTED_SERVICES.toArray())
    } else {
      emptynotApproved.show()
    }
    // an already rated claim can't be rated again
    if (!it.BP_RATE.isNullOrEmpty()){
      rate.hide()
    }
  }


  override  fun withHomeUp(): Boolean {
    return true
  }

  // Binds a list snapshot made by toArray, so its row count comes from that list's size.
  inner class ApprovedAdapter(val mApproved: ArrayList<APPROVEDSERVICES>) :
    RecyclerView.Adapter<ApprovedAdapter.ViewHolder>() {


    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): ViewHolder {


      val inflater = LayoutInflater.from(parent.context)
      return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

      // Each row shows the service name and quantity from item_approved.
      val approvedservices = mApproved[position]

      holder.itemView.service.nullSafe(approvedservices.SERVICE_NAME)
      holder.itemView.count.nullSafe(approvedservices.QTY)
    }

    override fun getItemCount(): Int {
      return mApproved.size
    }


    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
      RecyclerView.ViewHolder(
        inflater.inflate(
          R.layout.item_approved,
          parent, false
        ))

  }
  // Works like ApprovedAdapter but uses item_rej and adds the rejection reason to each row.
  inner class RejectedAdapter(val mRejected: ArrayList<REJECTEDSERVICES>) :
    RecyclerView.Adapter<RejectedAdapter.ViewHolder>() {


    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): ViewHolder {


      val inflater = LayoutInflater.from(parent.context)
      return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

      val rejectedservices = mRejected[position]

      holder.itemView.Rservice.nullSafe(rejectedservices.SERVICE_NAME)
      holder.itemView.Rcount.nullSafe(rejectedservices.QTY)
      // The rejection reason is the field the approved rows lack.
      holder.itemView.rejectReas.nullSafe(rejectedservices.REJECTION_NAME)
    }

    override fun getItemCount(): Int {
      return mRejected.size
    }


    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
      RecyclerView.ViewHolder(
        inflater.inflate(
          R.layout.item_rej,
          parent, false
        ))

  }
}
