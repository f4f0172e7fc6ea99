/*
 * Shows one claim's details and lets the user reply to it while it is on hold. onCreate reads the
 * approval id from the launching intent and loads the claim through CliamsModel behind a progress
 * dialog. The callback stores the claim in mCliame and then fills the header fields and two
 * RecyclerView lists, approved and rejected services. The reply button opens ReplayDialog and
 * sends a ReplayCliame only after performFileSearch has stored a prepared image path in imageFile.
 * The image picker exists only after performFileSearch runs, and it is fed the activity and
 * permission results that this screen forwards.
 */
package app.beldeto.provider

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import app.beldeto.provider.dialog.ReplayDialog

import com.alretor.core.models.Const
import com.alretor.core.models.cliams.APPROVEDSERVICES
import com.alretor.core.models.cliams.Cliam
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.models.cliams.REJECTEDSERVICES
import com.alretor.core.models.cliams.ReplayCliame
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.dialogs.progress.ProgressD
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.show
import com.alretor.core.utils.extintions.toArray
import com.alretor.core.utils.imagePiker.ImagePicker
import com.alretor.core.utils.logger.Log

import kotlinx.android.synthetic.main.activity_approval.*
import kotlinx.android.synthetic.main.item_full_approved.view.*
import kotlinx.android.synthetic.main.item_full_not_approved.view.*

class ApprovalActivity : NavActivity() {

    // Stays null until performFileSearch creates it, so the forwarded result callbacks do nothing
    // before then.
    var mImagePiker: ImagePicker? = null

    // Set only in the getClaim callback, so a reply sent before loading finishes falls back to
    // approval id 0.
    private var mCliame: Cliam? = null
    private var replayDialog: ReplayDialog? = null

    companion object {
        private const val READ_REQUEST_CODE: Int = 42
        /**
         * Starts this screen for one claim; approval_id is passed as the APPROVALID extra.
         */
        fun navigate(activity: AppCompatActivity, approval_id: Int) {
            val intent = Intent(activity, ApprovalActivity::class.java)
            intent.putExtra(APPROVALID, approval_id)
            activity.startActivity(intent)
        }

        /**
         * Extra key written by navigate and read back in onCreate, so both sides must use this
         * same constant.
         */
        val APPROVALID = "approval_id"
    }

    override val layRes: Int get() {
        return R.layout.activity_approval
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        replay.click {
            replayDialog = ReplayDialog.show(this) {
                // imageFile starts as an empty string, so the reply is refused with a toast until
                // a picture has been prepared; returning keeps the dialog open.
                if (imageFile.isNullOrBlank()) {
                    Toast.makeText(this, R.string.plaeseselectfile, Toast.LENGTH_SHORT).show()
                    return@show
                }
                // The loading state is shown before the request, and the callback below dismisses
                // the dialog whether the request succeeds or fails.
                replayDialog?.showLoad()
                // Sends the claim's approval id, the value ReplayDialog passes to this lambda, and
                // the prepared image path.
                CliamsModel.get(this).replayCliame(ReplayCliame(
                        mCliame?.APPROVAL_ID ?: 0, it, imageFile
                )) {
                    replayDialog?.dismiss()
                    // On success the reply button is hidden, so the same claim cannot be replied
                    // to again from this screen instance.
                    if (it) {
                        Toast.makeText(this, R.string.replayAdded, Toast.LENGTH_SHORT).show()
                        replay.hide()
                    } else {
                        Toast.makeText(this, R.string.somthingWrong, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Returns 0 when the extra is missing, and 0 is treated as an invalid id.
        val approval_id = intent.getIntExtra(APPROVALID, 0)
        if (approval_id == 0) {
            Toast.makeText(this, R.string.somthingWrong, Toast.LENGTH_SHORT).show()
            finish()
        }

        getCliame(approval_id)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getCliame(approval_id: Int) {
        ProgressD.show(this)
        // mCliame is assigned before fillData because fillData reads mCliame, not its argument,
        // for the status check; the progress dialog is hidden only after the views are filled.
        CliamsModel.get(this).getClaim(approval_id) {
            this.mCliame = it
            fillData(it)
            ProgressD.hidePD()
        }
    }

    private fun fillData(it: Cliam) {
        pname.nullSafe(it.INSURED_NAME)
        pinsurance.nullSafe(it.POLICY_NAME)
        diag.nullSafe(it.DIAGNOSIS_NAME)
        // Totals are filled only when there is at least one approved service; otherwise the empty
        // placeholder is shown instead and the totals are left unset.
        if (it.APPROVED_SERVICES.isNotEmpty()) {

            mApprovedList.adapter = ApprovedAdapter(it.APPROVED_SERVICES.toArray())
            // Safe calls pass null to nullSafe when the totals object or one of its amounts is
            // missing.
            totalCount.nullSafe(it.APPROVED_SERVICES_TOTAL?.QTY)
            totalAmount.nullSafe(it.APPROVED_SERVICES_TOTAL?.BILLED_AMOUNT?.toString())
            userPay.nullSafe(it.APPROVED_SERVICES_TOTAL?.BILLED_CO_INSURANCE?.toString())
            netTotal.nullSafe(it.APPROVED_SERVICES_TOTAL?.BILLED_NET_AMOUNT?.toString())
        } else {
            emptyApproved.show()
        }

        if (it.REJECTED_SERVICES.isNotEmpty()) {
            notApproved.adapter = RejectedAdapter(it.REJECTED_SERVICES.toArray())
        } else {
            emptynotApproved.show()
        }
        // The reply button is visible only for claims whose STATUS_ID equals Const.inHold.
        if (mCliame != null && mCliame!!.STATUS_ID == Const.inHold) {
            replay.show()
        } else {
            replay.hide()
        }
    }

    // Binds each approved service to one row of item_full_approved, showing name, quantity,
    // billed, co-insurance and net amounts.
    inner class ApprovedAdapter(val mApproved: ArrayList<APPROVEDSERVICES>) : RecyclerView.Adapter<ApprovedAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val approvedservices = mApproved[position]
            holder.itemView.service.nullSafe(approvedservices.SERVICE_NAME)
            holder.itemView.count.nullSafe(approvedservices.QTY)
            holder.itemView.totalAmount.nullSafe(approvedservices.BILLED_AMOUNT)
            holder.itemView.userPay.nullSafe(approvedservices.BILLED_CO_INSURANCE)
            holder.itemView.net.nullSafe(approvedservices.BILLED_NET_AMOUNT)
        }

        override fun getItemCount(): Int {
            return mApproved.size
        }

        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
                RecyclerView.ViewHolder(inflater.
                        inflate(R.layout.item_full_approved, parent, false))

    }

    // Binds each rejected service to one row of item_full_not_approved, showing name, quantity and
    // rejection reason.
    inner class RejectedAdapter(val mRejected: ArrayList<REJECTEDSERVICES>) : RecyclerView.Adapter<RejectedAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val rejectedservices = mRejected[position]
            holder.itemView.Rservice.nullSafe(rejectedservices.SERVICE_NAME)
            holder.itemView.Rcount.nullSafe(rejectedservices.QTY)
            holder.itemView.rejReas.nullSafe(rejectedservices.REJECTION_NAME)
        }

        override fun getItemCount(): Int {
            return mRejected.size
        }

        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
                RecyclerView.ViewHolder(inflater
                        .inflate(R.layout.item_full_not_approved, parent, false))

    }

    // Holds the path of the prepared image that is shared between picking and sending; the empty
    // start value makes the reply check fail until an image is picked.
    private var imageFile: String? = ""
    /**
     * Lets the user pick an image (camera allowed) and keeps its prepared path in [imageFile].
     */
    fun performFileSearch() {
        // Each call replaces the picker, so only the latest picker receives the forwarded results.
        mImagePiker = ImagePicker(this) { imageUri ->
            Log.d("", "refreshImagePicker: $imageUri")
            Log.d("", "refreshImagePicker path: ${mImagePiker?.imageFile?.path}")
            // The picker's callback overwrites imageFile with the prepared path, which can be
            // null, and null is also rejected by the reply check.
            imageFile = mImagePiker?.getPreparedImage(this)
            Log.d("", "imageFile: $imageFile")
        }
        mImagePiker?.choosePicture(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results are forwarded only if a picker exists; the safe call skips the forward
        // otherwise.
        mImagePiker?.handleActivityResult(resultCode, requestCode, intent)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission answers go to the picker so it can continue choosing a picture after the user
        // grants access.
        mImagePiker?.handlePermission(requestCode, grantResults)
    }

    override fun withHomeUp(): Boolean {
        return true
    }
}
