/*
 * Lets the user start a claims search from two text fields. Tapping search checks that insuredId
 * is not empty, passing the notvalidEmpty string for that check. It then opens ClaimsActivity with
 * the insured id and the inter id.
 */
package app.beldeto.provider.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.beldeto.provider.ClaimsActivity
import app.beldeto.provider.R

import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.getString
import com.alretor.core.utils.extintions.isEmpty

import kotlinx.android.synthetic.main.fragment_search_medical.view.*

class SearchMedicalFragment : BaseFragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_medical, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView().search.click {
            // Only insuredId is checked; interId is passed as entered, even when empty.
            if (!getView().insuredId.isEmpty(R.string.notvalidEmpty))
                ClaimsActivity.navigate(baseAct,
                        getView().insuredId.getString(),
                        getView().interId.getString()
                )
        }
    }
}
