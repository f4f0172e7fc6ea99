/*
 * Lists the user's favorite providers, loading them from UserModel when the view is created and
 * again whenever the adapter reports an update. The adapter and the fetch callback share the one
 * mProviders list, so refilling it and notifying the adapter redraws the rows, and an empty result
 * shows the noResult view.
 */
package app.beldeto.user.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.beldeto.user.R
import com.alretor.core.models.medicalNet.Provider
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.common.adapters.ProviderAdapter
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.set
import com.alretor.core.utils.extintions.show
import kotlinx.android.synthetic.main.fragment_fav.*

class FavFragment : BaseFragment() {
    val mProviders = arrayListOf<Provider>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch starts before the adapter is attached; if the answer came first, the safe call
        // on adapter skips the notify, and the rows still appear once the adapter is set with the
        // filled list.
        getFavs()
        val mAdapter = ProviderAdapter(baseAct, mProviders)
        mAdapter.onUpdate = {
            getFavs()
        }
        mRecyclerView.adapter = mAdapter
    }

    private fun getFavs() {
        UserModel.get(baseAct).getFavorite {
            // An answer that arrives after the view is gone, as when the tab was switched, is dropped.
            if (view == null) return@getFavorite
            mProviders.set(it)
            mRecyclerView.adapter?.notifyDataSetChanged()
            if (it.size == 0) {
                noResult.show()
            } else {
                noResult.hide()
            }
        }
    }


}
