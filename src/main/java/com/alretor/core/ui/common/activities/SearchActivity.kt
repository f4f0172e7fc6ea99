/*
 * Collects search filters for one provider type (speciality, city and area) and then opens a
 * results screen with them. onCreate reads the ProviderType from the intent, always loads cities,
 * and loads specialities only when the type's flag asks for them. Each popup picker puts an "all"
 * entry at position 0, which maps to id 0. Areas depend on the chosen city: choosing a city clears
 * the areas and fetches them again, and the area picker will not open until a city is chosen. The
 * search button packs the current ids and the typed name into a SearchReq.
 */
package com.alretor.core.ui.common.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.alretor.core.R
import com.alretor.core.models.medicalNet.Area
import com.alretor.core.models.medicalNet.City
import com.alretor.core.models.medicalNet.MedicalModel
import com.alretor.core.models.medicalNet.ProviderType
import com.alretor.core.models.medicalNet.SearchReq
import com.alretor.core.models.medicalNet.Speciality
import com.alretor.core.ui.NavActivity
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.getString
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.loadUrl
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.popupWindowFilter
import com.alretor.core.utils.extintions.set
import com.alretor.core.utils.extintions.show
import com.alretor.core.utils.extintions.toArray
import kotlinx.android.synthetic.main.activity_search.*

import java.util.ArrayList

class SearchActivity : NavActivity() {

    // Vars
    val mSpecialities = arrayListOf<Speciality>()
    /**
     * Filled by getCity's callback; picker position i above 0 maps to element i - 1, because
     * position 0 is the "all" entry.
     */
    val mCities = arrayListOf<City>()
    /**
     * Emptied every time the city choice changes, then refilled by getArea for the new city.
     */
    val mAreas = arrayListOf<Area>()

    var mType: ProviderType? = null
    /**
     * Zero here and in the two ids below means no filter, set whenever the "all" entry is picked.
     */
    var speciality_id: Int = 0
    var cityId: Int = 0
    var areaId: Int = 0

    override val layRes: Int get() = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Intent From
        mType = intent.getParcelableExtra(TYPE)

        // A missing type shows an error toast and requests finish.
        if (mType == null)
            Toast.makeText(this, R.string.somthingWrong, Toast.LENGTH_SHORT).apply { show() }
            .also { finish() }

        // Specialities are shown and fetched only when this flag equals 1; otherwise the section
        // stays hidden and speciality_id keeps 0.
        if (mType?.API_HAS_SPECIALITY == 1)
            SpecialityLay.show().also {
                getSpeciality()
            }
        else SpecialityLay.hide()

        providerImg.loadUrl(mType?.API_ICON_PATH, R.drawable.main_logo)
        providerName.nullSafe(mType?.BP_TYPE_NAME)

        // Get Cities By Default
        getCity()

        Speciality.click {

            val list = arrayListOf<String?>().apply {
                add(getString(R.string.allSpecialities))
                // With specialities [A, B] the list is [all, A, B], so picking position 2 reads
                // mSpecialities[1], which is B.
                addAll(mSpecialities.map { it -> it.BP_SPECIALITY_NAME }.toArray())
            }

            Speciality.popupWindowFilter(this, ArrayList(list)) {
                if (it != 0) {
                    speciality_id = mSpecialities[it - 1].BP_SPECIALITY_ID
                    Speciality.nullSafe(mSpecialities[it - 1].BP_SPECIALITY_NAME)
                } else {
                    speciality_id = 0
                    Speciality.nullSafe(getString(R.string.allSpecialities))
                }
            }

        }


        City.click {

            val list = arrayListOf<String?>().apply {
                add(getString(R.string.allCities))
                addAll(mCities.map { it -> it.CITY_NAME }.toArray())
            }

            City.popupWindowFilter(this, list) {
                if (it != 0) {
                    cityId = mCities[it - 1].CITY_ID
                    City.nullSafe(mCities[it - 1].CITY_NAME)

                    // Reset Area
                    mAreas.set(arrayListOf())
                    areaId = 0
                    Area.nullSafe(getString(R.string.allAreas))

                    // Runs after cityId is updated, since getArea reads it; until the callback
                    // arrives the area picker offers only "all".
                    getArea()
                } else {
                    cityId = 0
                    City.nullSafe(getString(R.string.allCities))

                    // Reset Area
                    mAreas.set(arrayListOf())
                    areaId = 0
                    Area.nullSafe(getString(R.string.allAreas))
                }
            }

        }


        Area.click {
            // A cityId of 0 means no city is chosen and there is no area list to show, so the user
            // is asked to pick a city instead.
            if (cityId != 0) {

                val list = arrayListOf<String?>().apply {
                    add(getString(R.string.allAreas))
                    addAll(mAreas.map { it -> it.AREA_NAME }.toArray())
                }

                Area.popupWindowFilter(this, ArrayList(list)) {
                    if (it != 0) {
                        areaId = mAreas[it - 1].AREA_ID
                        Area.nullSafe(mAreas[it - 1].AREA_NAME)
                    } else {
                        areaId = 0
                        Area.nullSafe(getString(R.string.allAreas))
                    }
                }
            } else
                Toast.makeText(this, R.string.selectCity, Toast.LENGTH_SHORT).apply { show() }
        }


        search.click {

            // Filters left unselected go into the request as 0.
            val req = SearchReq(mType?.BP_TYPE_ID, cityId, areaId, speciality_id, name.getString())

            ProviderResultActivity.navigate(this, req, mType!!, providerImg)

        }

    }


    private fun getSpeciality() {

        // The fetched list is passed to the set extension on mSpecialities, which the speciality
        // picker reads each time it opens.
        MedicalModel.get(this)
            .getSpecialties { mSpecialities.set(it) }

    }


    fun getCity() {

        MedicalModel.get(this)
            .getCity { mCities.set(it) }

    }


    fun getArea() {

        MedicalModel.get(this)
            .getArea(cityId) { mAreas.set(it) }

    }


    override fun withHomeUp(): Boolean = true


    companion object {

        /**
         * Extra key shared by navigate, which writes the type, and onCreate, which reads it back.
         */
        var TYPE = "Type"
            private set

        fun navigate(activity: AppCompatActivity, type: ProviderType, shared: View) {

            // The shared view is tied to the transition name "provider" for the scene transition
            // into SearchActivity.
            ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shared, "provider")
                .also { activity.startActivity(Intent(activity, SearchActivity::class.java).putExtra(TYPE, type), it.toBundle()) }

        }

    }

}
