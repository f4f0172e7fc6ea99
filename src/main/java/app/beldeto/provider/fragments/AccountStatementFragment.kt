/*
 * Shows a monthly account statement with overall totals and lets the user narrow it to one
 * insurer. onViewCreated attaches the adapter, then requests the insurer list and the statement.
 * Tapping INSURER opens a popup; the chosen row sets insurer and calls getStatement again. Each
 * statement response refills mStatments, which StatementAdapter reads directly, and writes the
 * three totals fields.
 */
package app.beldeto.provider.fragments

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.beldeto.provider.R

import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.models.cliams.Insurer
import com.alretor.core.models.cliams.Statment
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.popupWindowFilter
import com.alretor.core.utils.extintions.set
import com.alretor.core.utils.extintions.toArray

import kotlinx.android.synthetic.main.fragment_account_statment.view.*
import kotlinx.android.synthetic.main.item_acc_stat.view.*

class AccountStatementFragment : BaseFragment() {
    // Shared with StatementAdapter as its only data source; each statement response replaces its
    // contents.
    val mStatments = ArrayList<Statment>()
    // Filled by getInsurers; popup row i above zero maps to mInsurers[i - 1], so the popup must be
    // built from this list in this order.
    val mInsurers = ArrayList<Insurer>()
    // Sent as the filter with every statement request; "0" goes with the all-insurers choice.
    var insurer: String? = "0"
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_statment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before any request starts, so a response can refresh it through
        // notifyDataSetChanged.
        getView().mRecyclerView.adapter = StatementAdapter()
        // Both requests run independently; if the popup opens before insurers arrive, it offers
        // only the all entry.
        getInsurers()
        getStatement()
        getView().INSURER.click {
            // First entry stands for all insurers, the rest follow mInsurers
            val list = arrayListOf<String?>()
            list.add(getString(R.string.all))
            list.addAll(mInsurers.map { it.INSURER_NAME }.toArray())
            getView().INSURER.popupWindowFilter(
                    baseAct,
                    list, clickListener = {
                if (it == 0) {
                    insurer = "0"
                    getView().INSURER.text = baseAct.getString(R.string.all)
                } else {
                    // For example, tapping the third popup row (it = 2) selects mInsurers[1].
                    insurer = mInsurers[it - 1].INSURER_ID
                    getView().INSURER.nullSafe(mInsurers[it - 1].INSURER_NAME)
                }
                getStatement()
            })


        }

    }


    // Fetches the statement for the current insurer and updates the rows and totals from the same
    // response.
    fun getStatement() {
        CliamsModel.get(baseAct).statment(insurer) {
            // An answer that arrives after the view is gone, as when the tab was switched, is dropped.
            if (getView() == null) return@statment
            // A response without a statement keeps the rows already shown; a missing total
            // likewise keeps the old totals.
            it.statment?.let {
                mStatments.set(it.toArray())
                getView().mRecyclerView.adapter?.notifyDataSetChanged()
            }
            it.total?.let {
                getView().totalVal.nullSafe(it.NET_AMOUNT)
                getView().totalPaid.nullSafe(it.PAYMENT_AMOUNT)
                getView().totalNotPaid.nullSafe(it.BALANCE_AMOUNT)
            }
        }
    }

    private fun getInsurers() {
        CliamsModel.get(baseAct).getInsurers {
            // Kept only for the popup; nothing on screen changes when it arrives.
            mInsurers.set(it)
        }
    }

    inner class StatementAdapter :
            RecyclerView.Adapter<StatementAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Reads mStatments by position, so this list and getItemCount must stay in step.
            val item = mStatments[position]
            with(holder.itemView) {
                month.nullSafe(item.ACC_MONTH)
                claimval.nullSafe(item.NET_AMOUNT)
                paidClaims.nullSafe(item.PAYMENT_AMOUNT)
                notPaid.nullSafe(item.BALANCE_AMOUNT)
            }

        }

        override fun getItemCount() = mStatments.size

        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
                inflater.inflate(
                        R.layout.item_acc_stat,
                        parent, false
                )
        )
    }
}
