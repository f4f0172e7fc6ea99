/*
 * Holds four nullable integer filter IDs and a name, and implements Parcelable so an instance can
 * be carried in Android Bundles or Intents.
 */
package com.alretor.core.models.medicalNet

import android.os.Parcel
import android.os.Parcelable

data class SearchReq(
    var type_id: Int? = 0,
    var city_id:  Int? = 0,
    var area_id:  Int? = 0,
    var speciality_id: Int? = 0,
    var name: String? = ""
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a written null comes back as
     * null, and as? Int turns any non-Int value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    /**
     * Any change to this order needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type_id)
        parcel.writeValue(city_id)
        parcel.writeValue(area_id)
        parcel.writeValue(speciality_id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchReq> {
        override fun createFromParcel(parcel: Parcel): SearchReq {
            return SearchReq(parcel)
        }

        override fun newArray(size: Int): Array<SearchReq?> {
            return arrayOfNulls(size)
        }
    }
}
