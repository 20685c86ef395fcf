/*
 * Carries the debug flag, the three interval settings, an id and the scenario id. It supports Java
 * serialization and Parcelable, and the parcel holds six ints in constructor order.
 */
package com.belsator.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Config(
    val debugMode: Int,
    val discardInterval: Int,
    val displayInterval: Int,
    val id: Int,
    val uploadInterval: Int,
    val scenarioId: Int
) :
    Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All six fields are ints, so a mismatch with the read order in createFromParcel would not
     * fail. It would instead put one field's value into another, for example uploadInterval into
     * id.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(debugMode)
        parcel.writeInt(discardInterval)
        parcel.writeInt(displayInterval)
        parcel.writeInt(id)
        parcel.writeInt(uploadInterval)
        parcel.writeInt(scenarioId)
    }

    companion object CREATOR : Parcelable.Creator<Config> {
        override fun createFromParcel(parcel: Parcel): Config {
            return Config(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }
}
