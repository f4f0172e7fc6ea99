/*
 * Loads provider types from MedicalModel and shows them as a list. Tapping a row opens
 * SearchActivity for that type. Loading starts in onCreateView, before the layout exists, so the
 * result may arrive either before or after onViewCreated installs the adapter. mProviderTypes
 * holds the data in both cases, and the adapter reads it at bind time.
 */
package com.alretor.core.ui.common.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alretor.core.R
import com.alretor.core.models.medicalNet.MedicalModel
import com.alretor.core.models.medicalNet.ProviderType
import com.alretor.core.ui.common.activities.SearchActivity
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.loadUrl
import com.alretor.core.utils.extintions.nullSafe

import kotlinx.android.synthetic.main.fragment_medical_network.*
import kotlinx.android.synthetic.main.item_provider_type.view.*

class MedicalNetworkFragment : BaseFragment() {

    val mProviderTypes = ArrayList<ProviderType>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new request is made every time the view is recreated. It is issued before inflation,
        // so the callback may find mRecyclerView still null.
        getProviders()
        return inflater.inflate(R.layout.fragment_medical_network, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows that arrived before this point still appear, because the adapter reads
        // mProviderTypes when it binds.
        mRecyclerView.adapter = ProviderTypeAdapter()
    }

    fun getProviders() {
        MedicalModel.get(baseAct).getProvidersTypes {
            // Results are ignored if the fragment is detached when they arrive, and only stored while
            // its view is gone. Clearing first keeps repeated loads from duplicating entries.
            if (isAdded) {
                mProviderTypes.clear()
                mProviderTypes.addAll(it)
                // The safe calls cover a callback that runs before the layout exists or after it
                // is gone.
                mRecyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    inner class ProviderTypeAdapter() :
        RecyclerView.Adapter<ProviderTypeAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val type = mProviderTypes[position]

            // Unlike the ads images, no fallback drawable is passed here.
            holder.itemView.providerImg.loadUrl(type.API_ICON_PATH)
            holder.itemView.Name.nullSafe(type.BP_TYPE_NAME)
            holder.itemView.click {
                // Sends the tapped row's image view along with its type.
                SearchActivity.navigate(
                    baseAct, type, holder.itemView.providerImg
                )
            }
        }

        override fun getItemCount(): Int = mProviderTypes.size

        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_provider_type, parent, false))


    }

}
