/*
 * Shows a reply dialog where the user writes a note and can attach a file, then passes the note to
 * a callback. The companion show creates the fragment, stores the owning ApprovalActivity and the
 * callback, and displays it. onViewCreated wires the file button to the activity's file search and
 * the reply button to the callback. After submitting, a caller can call showLoad to swap the reply
 * button for a loading view; nothing here dismisses the dialog.
 */
package app.beldeto.provider.dialog

import android.os.Bundle
import android.support.design.button.MaterialButton
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.beldeto.provider.ApprovalActivity
import app.beldeto.provider.R
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.getString
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.isEmpty
import com.alretor.core.utils.extintions.show

class ReplayDialog : DialogFragment() {
    /**
     * Assigned only in the companion show, before the dialog is displayed, and invoked from the
     * reply button.
     */
    private lateinit var callback: (msg: String) -> Unit
    var mActivity:ApprovalActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.transparent_dialog)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.replay_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<MaterialButton>(R.id.file).setOnClickListener {
            mActivity?.performFileSearch()
        }
        this.view!!.findViewById<MaterialButton>(R.id.replay).click {
            // The callback runs only when the isEmpty check with R.string.req returns false, and
            // it receives the note's text from getString.
            if (!this.view!!.findViewById<EditText>(R.id.mNote).isEmpty(R.string.req)) {
                callback(this.view!!.findViewById<EditText>(R.id.mNote).getString())
            }
        }

    }
    /**
     * Needs the view to exist, so it is only valid between onCreateView and the view being
     * destroyed.
     */
    fun showLoad(){
        view!!.findViewById<MaterialButton>(R.id.replay).hide()
        view!!.findViewById<View>(R.id.Loading).show()
    }
    companion object {
        fun show(act: ApprovalActivity, f: (msg: String) -> Unit): ReplayDialog {
            val fragment = ReplayDialog()
            fragment.mActivity = act
            fragment.callback = f
            fragment.show(act.supportFragmentManager, "packCond")
            return fragment
        }
    }
}
