/*
 * Shows a rating dialog for one claim, identified by approvalId, and sends the result to
 * CliamsModel. The companion show() creates the fragment, stores the claim id and a callback, then
 * displays it. Tapping Done with at least some stars sends the rating and text, shows a toast for
 * the outcome, runs the callback only on success, and closes the dialog. The claim id survives
 * recreation through the saved-state bundle, but the callback does not.
 */
package com.alretor.core.ui.dialogs

import android.os.Bundle
import android.support.design.button.MaterialButton
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast
import com.alretor.core.R
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.ui.BaseActivity

class RateDialog : DialogFragment() {
    var approvalId = 0
    /**
     * Set only through show() and held in memory only, so a recreated dialog has null here.
     */
    private var callback: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored by the system keeps its claim; it has no callback to run.
        approvalId = savedInstanceState?.getInt("approvalId", approvalId) ?: approvalId
        // The style is set in onCreate because it must be in place before the dialog window is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.transparent_dialog);

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.rate_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<MaterialButton>(R.id.rateDone).setOnClickListener {
            // A zero rating means no star was chosen, so the tap does nothing and the dialog stays
            // open.
            if (getView()!!.findViewById<RatingBar>(R.id.UserRate).rating != 0f) {
                val text = getView()!!.findViewById<EditText>(R.id.ratingText).text.toString()
                val rating = getView()!!.findViewById<RatingBar>(R.id.UserRate).rating
                // The rating goes as the float's text, so 3.5 stars is sent as "3.5".
                CliamsModel.get(activity!!).rateClaim(approvalId, rating.toString(), text) {
                    if (it) {
                        // The reply can arrive after the fragment has left its activity, so the
                        // toast is shown only while an activity is still attached.
                        activity?.let { act -> Toast.makeText(act, R.string.yourRate, Toast.LENGTH_SHORT).show() }
                        callback?.invoke()
                    } else {
                        activity?.let { act -> Toast.makeText(act, R.string.somthingWrong, Toast.LENGTH_SHORT).show() }

                    }
                    // The dialog closes whether or not the request succeeded, unless it was closed
                    // already; callback runs only on success.
                    dialog?.dismiss()
                }

            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate, under the same key.
        outState.putInt("approvalId", approvalId)
    }

    companion object {
        fun show(act: BaseActivity, approvalId: Int, f: () -> Unit) {
            val d = RateDialog()
            d.approvalId = approvalId
            d.callback = f
            // Each call adds a new fragment under the tag "packCond".
            d.show(act.supportFragmentManager, "packCond")
        }
    }
}
