/*
 * Lists the providers that match a search request for one provider type. navigate passes the
 * SearchReq and ProviderType as parcelable extras and starts the screen with a shared-element
 * transition. onCreate stops with a toast if the request is missing, draws the type's icon and
 * name, and binds an adapter to mProviders. search then fills that same list in place and tells
 * the adapter to redraw.
 */
package com.alretor.core.ui.common.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.alretor.core.R
import com.alretor.core.models.medicalNet.MedicalModel
import com.alretor.core.models.medicalNet.Provider
import com.alretor.core.models.medicalNet.ProviderType
import com.alretor.core.models.medicalNet.SearchReq
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.common.adapters.ProviderAdapter
import com.alretor.core.ui.dialogs.progress.ProgressD
import com.alretor.core.utils.extintions.loadUrl
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.set
import kotlinx.android.synthetic.main.activity_provider_result.*

class ProviderResultActivity : NavActivity() {

    override val layRes: Int
        get() = R.layout.activity_provider_result
    // The value is null only until onCreate reads the extra, and onCreate finishes early when it
    // stays null, so search can use !!.
    var mSearchReq: SearchReq? = null
    // This is the same list instance given to ProviderAdapter, so results must replace its
    // contents, not the field itself.
    val mProviders = ArrayList<Provider>()
    override fun withHomeUp(): Boolean {
        return true
    }

    companion object {
        var SEARCH: String = "Search"
            private set

        var TYPE: String = "Type"
            private set

        fun navigate(
            activity: AppCompatActivity, searchReq: SearchReq, type: ProviderType,
            shared: View

        ) {
            val i = Intent(activity, ProviderResultActivity::class.java)
            i.putExtra(SEARCH, searchReq)
            i.putExtra(TYPE, type)
            // The shared view animates into the new screen under the transition name "provider".
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, shared, "provider"
            )
            activity.startActivity(
                i,
                options.toBundle()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSearchReq = intent.getParcelableExtra(SEARCH)
        if (mSearchReq == null) {
            Toast.makeText(this, R.string.somthingWrong, Toast.LENGTH_SHORT)
                .show()
            finish()
            return
        }
        val type: ProviderType = intent.getParcelableExtra(TYPE)
        providerImg.loadUrl(type.API_ICON_PATH, R.drawable.main_logo)
        providerName.nullSafe(type.BP_TYPE_NAME)
        mRecyclerView.adapter = ProviderAdapter(this, mProviders)
        search()
    }


    fun search() {
        ProgressD.show(this)
        MedicalModel.get(this).searchProvider(mSearchReq!!) {
            mProviders.set(it)
            val adapter = mRecyclerView.adapter
            // The whole list is replaced, so every row is refreshed rather than only the changed
            // items.
            adapter?.notifyDataSetChanged()
            ProgressD.hidePD()
        }
    }
}
