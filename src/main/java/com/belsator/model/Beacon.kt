/*
 * Holds one beacon's signal readings and supports both Java serialization and Parcelable. The
 * parcel format is the five fields written in constructor order.
 */
package com.belsator.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Beacon(
    var distance: Double,
    val envfactor: Double,
    val name: String,
    var rssi: Int,
    val rssi1meter: Int
) :
    Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly. distance and
     * envfactor are both doubles, so swapping them on one side would exchange the values silently
     * instead of failing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(distance)
        parcel.writeDouble(envfactor)
        parcel.writeString(name)
        parcel.writeInt(rssi)
        parcel.writeInt(rssi1meter)
    }

    companion object CREATOR : Parcelable.Creator<Beacon> {
        override fun createFromParcel(parcel: Parcel): Beacon {
            return Beacon(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Beacon?> {
            return arrayOfNulls(size)
        }
    }
}
