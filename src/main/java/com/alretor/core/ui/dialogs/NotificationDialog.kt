/*
 * Shows the user's notifications in a dialog and marks a notification as read when it is tapped.
 * onViewCreated attaches NotificationAdapter, then asks UserModel for the notifications, and the
 * callback fills mNotifics and refreshes the list. Tapping a row of type 1 also opens
 * ClaimActivity for its approval id.
 */
package com.alretor.core.ui.dialogs

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alretor.core.R
import com.alretor.core.models.user.Notific
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.BaseActivity
import com.alretor.core.ui.common.activities.ClaimActivity
import com.alretor.core.ui.fragments.BaseDialogFragment
import com.alretor.core.utils.extintions.Color
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.set
import kotlinx.android.synthetic.main.item_notification.view.*
import kotlinx.android.synthetic.main.notification_dialog.*

class NotificationDialog : BaseDialogFragment() {

    var mNotifics: ArrayList<Notific> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here in onCreate, before the dialog is built, for the
        // transparent theme to apply.
        setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, R.style.transparent_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.notification_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before loading, so the callback's notify always reaches it.
        mRecyclerView.adapter = NotificationAdapter()
        // activity!! throws if the dialog is no longer attached to an activity when this runs.
        UserModel[activity!!].getNotifications {
            // Skips updating the views if the dialog was dismissed before the notifications
            // arrived.
            if (isAdded) {
                mNotifics.set(it)
                mRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        fun show(act: BaseActivity) {
            NotificationDialog().show(act.supportFragmentManager, "packCond")
        }
    }

    inner class NotificationAdapter : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount(): Int {

            return mNotifics.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var notific = mNotifics[position]
            holder.itemView.title.nullSafe(notific.NOTIFICATION_TITLE)
            holder.itemView.msg.nullSafe(notific.NOTIFICATION_TEXT)
            holder.itemView.date.nullSafe(notific.NOTIFICATION_DATE)

            // Only IS_READ equal to 1 gives the gray background; any other value, such as 0, is
            // shown white as unread.
            if (notific.IS_READ == 1) holder.itemView.bg.setBackgroundColor(baseAct.Color(R.color.lightgray))
            else
                holder.itemView.bg.setBackgroundColor(baseAct.Color(R.color.white))

            holder.itemView.click {

                // The read call is made on every tap, whatever the type. The row's background is
                // not refreshed here, so it stays as it was bound until the row is bound again.
                UserModel[baseAct].readNotifc(notific.NOTIFICATION_ID)

                // Only type 1 opens a claim; other types are marked read and nothing else happens.
                if (notific.NOTIFICATION_TYPE == 1)
                    ClaimActivity.navigate(baseAct, notific.APPROVAL_ID)

            }

        }

        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
                RecyclerView.ViewHolder(inflater.inflate(R.layout.item_notification, parent, false))
    }
}
