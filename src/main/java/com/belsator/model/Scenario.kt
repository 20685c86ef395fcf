/*
 * Describes a scenario by id, name and version number, usable through both Java serialization and
 * Android parcels. The nested Creator, exposed as the static CREATOR field, rebuilds a Scenario by
 * reading id, name and versionid in the order writeToParcel writes them.
 */
package com.belsator.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class Scenario(val id: Int, val name: String, val versionid: Int) : Serializable,
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(versionid)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Scenario> = Creator()
    }

    class Creator : Parcelable.Creator<Scenario> {
        override fun createFromParcel(parcel: Parcel): Scenario {
            val id = parcel.readInt()
            val name = parcel.readString()
            val versionid = parcel.readInt()

            // Throws if the name slot held null.
            return Scenario(id, name!!, versionid)
        }

        override fun newArray(i: Int): Array<Scenario?> {
            return arrayOfNulls(i)
        }
    }
}
