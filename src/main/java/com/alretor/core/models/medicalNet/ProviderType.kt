/*
 * Describes a provider type and makes it Parcelable, writing and rebuilding its four fields
 * through an Android Parcel in one fixed order.
 */
package com.alretor.core.models.medicalNet

import android.os.Parcel
import android.os.Parcelable

data class ProviderType (
    var BP_TYPE_ID: Int = 0,
    var BP_TYPE_NAME: String? = "",
    var API_ICON_PATH: String? = "",
    var API_HAS_SPECIALITY: Int = 0
) : Parcelable
{
    // Reads in the same int, string, string, int order that writeToParcel uses, so reordering
    // either side misaligns the later fields.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeInt(BP_TYPE_ID)
        parcel.writeString(BP_TYPE_NAME)
        parcel.writeString(API_ICON_PATH)
        parcel.writeInt(API_HAS_SPECIALITY)
    }

    override fun describeContents(): Int
    {
        // Zero declares no special contents such as file descriptors.
        return 0
    }

    companion object CREATOR: Parcelable.Creator<ProviderType>
    {
        override fun createFromParcel(parcel: Parcel): ProviderType
        {
            return ProviderType(parcel)
        }

        override fun newArray(size: Int): Array<ProviderType?>
        {
            return arrayOfNulls(size)
        }
    }
}
