/*
 * Shows one medical provider's details, loaded by a numeric id that navigate puts in the intent
 * under PROVIDERID. onCreate reads the id, shows a progress dialog and asks MedicalModel for the
 * provider. The callback passes the result to fillData and then hides the dialog. fillData fills
 * the views and wires the location, phone and favorite clicks, all of which read the same provider
 * object.
 */
package com.alretor.core.ui.common.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.alretor.core.R
import com.alretor.core.managers.UserManager
import com.alretor.core.models.medicalNet.MedicalModel
import com.alretor.core.models.medicalNet.Provider
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.dialogs.progress.ProgressD
import com.alretor.core.utils.extintions.CallIntent
import com.alretor.core.utils.extintions.LocationIntent
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.loadUrl
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.show
import kotlinx.android.synthetic.main.activity_provider.*

class ProviderActivity : NavActivity() {
    override fun withHomeUp(): Boolean {
        return true
    }

    override val layRes: Int
        get() = R.layout.activity_provider

    companion object {
        var PROVIDERID: String = "PROVIDERID"
            private set

        fun navigate(activity: AppCompatActivity, providerId: Int) {
            val i = Intent(activity, ProviderActivity::class.java)
            i.putExtra(PROVIDERID, providerId)
            activity.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent, the id defaults to 0 and is still passed to getProvider.
        val id = intent.getIntExtra(PROVIDERID, 0)
        ProgressD.show(this)
        // The location button stays hidden unless fillData finds a latitude.
        location.hide()
        MedicalModel.get(this).getProvider(id) {
            fillData(it)
            ProgressD.hidePD()

        }
    }

    private fun fillData(provider: Provider) {
        // For a guest the favorite button is hidden, but its icon and click handler are still set
        // below.
        if (!UserManager.get(this).isLogin)
            fav.hide()
        if (provider.IS_FAVORITE == 1) {
            fav.setImageResource(R.drawable.ic_fav_on)
        } else {
            fav.setImageResource(R.drawable.ic_fav_off)
        }
        providerImg.loadUrl(provider.API_ICON_PATH, R.drawable.splash_logo)
        name.nullSafe(provider.BP_NAME)
        Speciality.nullSafe(provider.BP_SPECIALITY_NAME)
        // Parts are joined as they are, so an empty area gives text like "City, , Street".
        address.text = provider.CITY_NAME + ", " + provider.AREA_NAME + ", " + provider.ADDRESS
        phone.nullSafe(provider.PHONE_NO)
        // This checks only for null, while the click also rejects an empty latitude, so an empty
        // value shows the button and the click shows the noLoc toast.
        if (provider.GPS_LATITUDE != null)
            location.show()
        location.click {
            if (!provider.GPS_LATITUDE.isNullOrEmpty())
                LocationIntent(
                    provider.GPS_LATITUDE,
                    provider.GPS_LONGITUDE, provider.BP_NAME
                )
            else
                Toast.makeText(
                    this, R.string.noLoc,
                    Toast.LENGTH_SHORT
                ).show()

        }

        phonelay.click {
            // When PHONE_NO is null the click does nothing.
            provider.PHONE_NO?.let { CallIntent(it) }
        }

        fav.click {
            // The local flag flips only inside the setFavorite callback, so the icon changes after
            // the request answers; for example, IS_FAVORITE 1 becomes 0 and shows ic_fav_off.
            UserModel.get(this).setFavorite(provider.BP_ID) {
                if (provider.IS_FAVORITE == 1)
                    provider.IS_FAVORITE = 0
                else
                    provider.IS_FAVORITE = 1
                if (provider.IS_FAVORITE == 1) {
                    fav.setImageResource(R.drawable.ic_fav_on)
                } else {
                    fav.setImageResource(R.drawable.ic_fav_off)
                }
            }
        }

    }
}
