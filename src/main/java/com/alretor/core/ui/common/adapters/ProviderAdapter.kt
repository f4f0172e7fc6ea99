/*
 * Shows a list of providers, each row with an icon, name, speciality and location, plus a favorite
 * toggle that only logged-in users see. Tapping the toggle flips IS_FAVORITE on the model, redraws
 * the row, then asks UserModel to save it. If saving fails, the flip is undone. Tapping anywhere
 * else on the row opens ProviderActivity for that provider's BP_ID.
 */
package com.alretor.core.ui.common.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alretor.core.R
import com.alretor.core.managers.UserManager
import com.alretor.core.models.medicalNet.Provider
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.BaseActivity
import com.alretor.core.ui.common.activities.ProviderActivity
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.loadUrl
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.show

class ProviderAdapter( val context: BaseActivity, val mProviders: ArrayList<Provider>): RecyclerView.Adapter<ProviderAdapter.ViewHolder>() {

    /**
     * Read once when the adapter is built, so logging in or out later changes nothing until a new
     * adapter is created.
     */
    val isLogedIn = UserManager.get(context).isLogin
    /**
     * Runs after every setFavorite response, whether it succeeded or failed, and does nothing by
     * default.
     */
    var onUpdate: () -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val provider = mProviders[position]
        holder.itemView.findViewById<ImageView>(R.id.providerImg).loadUrl(provider.API_ICON_PATH, R.drawable.splash_logo)
        holder.itemView.findViewById<TextView>(R.id.name).nullSafe(provider.BP_NAME)
        holder.itemView.findViewById<TextView>(R.id.Speciality).nullSafe(provider.BP_SPECIALITY_NAME)
        // City and area are joined with a comma and no space, for example "A,B".
        holder.itemView.findViewById<TextView>(R.id.location).nullSafe("${provider.CITY_NAME},${provider.AREA_NAME}")

        if (isLogedIn){
            holder.itemView.findViewById<ImageView>(R.id.fav).show()
            if (provider.IS_FAVORITE == 1){
                holder.itemView.findViewById<ImageView>(R.id.fav).setImageResource(R.drawable.ic_fav_on)
            }
            else {
                holder.itemView.findViewById<ImageView>(R.id.fav).setImageResource(R.drawable.ic_fav_off)
            }

            // Set again on every bind because holders are reused, so the listener always sees the
            // current row's provider and position.
            holder.itemView.findViewById<ImageView>(R.id.fav).click {
                // A value of 1 becomes 0 and any other value becomes 1.
                provider.IS_FAVORITE = if(provider.IS_FAVORITE == 1) 0 else 1
                notifyItemChanged(position)
                UserModel.get(context).setFavorite(provider.BP_ID){
                    onUpdate.invoke()
                    // request failed: revert the optimistic toggle
                    if (!it) {
                        provider.IS_FAVORITE = if(provider.IS_FAVORITE == 1) 0 else 1
                        notifyItemChanged(position)
                    }
                }

            }
        }
        else {
            holder.itemView.findViewById<ImageView>(R.id.fav).hide()
        }
        holder.itemView.click {
            ProviderActivity.navigate(context, provider.BP_ID)
        }
    }


    override fun getItemCount(): Int = mProviders.size

    /**
     * Inflates item_provider without attaching it to the parent, and onBindViewHolder looks up its
     * views by id on each bind.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup):
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_provider, parent, false)) {

    }
}
