/*
 * Holds one beacon sighting for a scenario (phone info, beacon name, a date string, millis and
 * rssi) so Android can pass it between components as a Parcelable. Parcel values are read back by
 * position, so writeToParcel and the Parcel constructor must keep the same field order and types.
 */
package com.belsator.model

import android.os.Parcel
import android.os.Parcelable

data class NearbyBeacon(
    val id: Int,
    val scenarioId: Int,
    val phoneInfo: String,
    val beaconName: String,
    val dateCreated : String,
    val millis: Long,
    val rssi: Int
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them; each !! throws if that string
     * slot was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(scenarioId)
        parcel.writeString(phoneInfo)
        parcel.writeString(beaconName)
        parcel.writeString(dateCreated)
        parcel.writeLong(millis)
        parcel.writeInt(rssi)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NearbyBeacon> {
        override fun createFromParcel(parcel: Parcel): NearbyBeacon {
            return NearbyBeacon(parcel)
        }

        override fun newArray(size: Int): Array<NearbyBeacon?> {
            return arrayOfNulls(size)
        }
    }
}
