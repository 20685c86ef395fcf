/*
 * Represents a named sensor with a value, a threshold and units, and can be serialized or
 * parceled. The value is mutable, so a reading can be updated in place. The Creator, published as
 * the static CREATOR field, reads name, value, threshold and units in the order writeToParcel
 * writes them.
 */
package com.belsator.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class Sensor(val name: String, var value:Double, val threshold:Double, val units:String) : Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeDouble(value)
        parcel.writeDouble(threshold)
        parcel.writeString(units)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sensor> = Creator()
    }

    class Creator : Parcelable.Creator<Sensor> {
        override fun createFromParcel(parcel: Parcel): Sensor {
            val name = parcel.readString()
            val value = parcel.readDouble()
            val threshold = parcel.readDouble()
            val units = parcel.readString()

            // A null in either string slot makes this throw.
            return Sensor(name!!, value, threshold, units!!)
        }

        override fun newArray(i: Int): Array<Sensor?> {
            return arrayOfNulls(i)
        }

    }
}
