/*
 * Bundles the beacon, sensor-beacon and sensor lists with a config and a scenario into one
 * Parcelable. Each list is written as its count followed by its elements, and then config and
 * scenario are written. The Creator reads everything back in the same sequence, so a change on
 * either side must be made on the other as well.
 */
package com.belsator.model

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.parcelableCreator

data class ScenarioData(
    val beacons: List<Beacon>,
    val sensorbeacons: List<Sensorbeacon>,
    val sensors: List<Sensor>,
    val config: Config,
    val scenario: Scenario
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count prefix tells the reader how many records follow; for example, two beacons
        // write 2 and then two beacon records.
        parcel.writeInt(beacons.size)
        for (b in beacons)
            b.writeToParcel(parcel, flags)
        parcel.writeInt(sensorbeacons.size)
        for (b in sensorbeacons)
            b.writeToParcel(parcel, flags)
        parcel.writeInt(sensors.size)
        for (s in sensors)
            s.writeToParcel(parcel, flags)
        config.writeToParcel(parcel, flags)
        scenario.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScenarioData> = Creator()
    }

    class Creator : Parcelable.Creator<ScenarioData> {
        override fun createFromParcel(parcel: Parcel): ScenarioData {
            val beaconsSize = parcel.readInt()
            // Capacity is preset to the decoded count, and the loop reads exactly that many beacon
            // records before the next count.
            val beacons: ArrayList<Beacon> = ArrayList<Beacon>(beaconsSize)
            for (i in 0 until beaconsSize)
                beacons.add(Beacon.CREATOR.createFromParcel(parcel))
            val sensorbeaconSize = parcel.readInt()
            val sensorbeacons: ArrayList<Sensorbeacon> = ArrayList<Sensorbeacon>(sensorbeaconSize)
            for (i in 0 until sensorbeaconSize)
                // Sensorbeacon elements are decoded through the kotlinx.parcelize creator lookup
                // rather than a direct CREATOR reference, but they still consume the slots that
                // writeToParcel produced.
                sensorbeacons.add(parcelableCreator<Sensorbeacon>().createFromParcel(parcel))
            val sensorSize = parcel.readInt()
            val sensors: ArrayList<Sensor> = ArrayList<Sensor>(sensorSize)
            for (i in 0 until sensorSize)
                sensors.add(Sensor.CREATOR.createFromParcel(parcel))
            val cfg = Config.CREATOR.createFromParcel(parcel)
            val scen = Scenario.CREATOR.createFromParcel(parcel)

            return ScenarioData(beacons, sensorbeacons, sensors, cfg, scen)
        }

        override fun newArray(i: Int): Array<ScenarioData?> {
            return arrayOfNulls(i)
        }
    }
}
