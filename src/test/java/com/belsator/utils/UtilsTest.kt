package com.belsator.utils

import com.belsator.model.Beacon
import com.belsator.model.NearbyBeacon
import com.belsator.model.Sensorbeacon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the simulator's readings rest on. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val now = 1_000_000L

    private fun average(vararg pings: Pair<Int, Long>) = Utils.calcAverage(
        pings = pings.map { (rssi, age) -> NearbyBeacon(0, 101, "T", "B", "", now - age, rssi) },
        method = "weighted average",
        range = 5000.0,
        currentMilli = now,
    )

    @Test
    fun averagesWeighNewerPingsMoreWithinFiveSeconds() {
        // weights 1 / (age + 1): (-60 * 1 - 80 * 0.5) / 1.5
        assertEquals(-66.67, average(-60 to 0L, -80 to 1L), 0.01)
        // a ping 5 s old or older no longer counts
        assertEquals(-60.0, average(-60 to 0L, -90 to 5000L), 1e-9)
        // with none left the beacon is out of reach
        assertEquals(-500.0, average(-60 to 6000L), 0.0)
        assertEquals(-500.0, average(), 0.0)
        // stronger than -50 reads as -50
        assertEquals(-50.0, average(-40 to 0L), 0.0)
    }

    @Test
    fun distancesFollowThePathLossUpTo100km() {
        assertEquals(1.0, Utils.calcDistance(-56.0), 1e-9)
        // 28.4 dB below the 1 m reading with envfactor 2.84: ten times as far
        assertEquals(10.0, Utils.calcDistance(-84.4), 1e-9)
        assertEquals(3.981, Utils.calcDistance(-70.0, rssi1meter = -58.0, envFactor = 2.0), 0.001)
        // closer than 1 m
        assertEquals(0.5, Utils.calcDistance(-50.0, rssi1meter = -56.0, envFactor = 1.993), 0.001)
        // an out-of-reach beacon is 100 km away, no further
        assertEquals(100_000.0, Utils.calcDistance(-500.0), 0.0)
    }

    @Test
    fun sensorValuesComeFromTheBeaconDistances() {
        fun value(sensor: String, vararg beacons: Triple<String, Double, Double>): Double {
            // each beacon as (name, distance, the sensor's maxvalue next to it); min 1 m, max 4 m
            val scenarioBeacons = beacons.map { (name, distance, _) -> Beacon(distance, 2.0, name, -70, -56) }
            val sensorBeacons = beacons.map { (name, _, max) -> Sensorbeacon(name, 4.0, max, 1.0, sensor, 0.0, 0.0) }
            return Utils.calcSensor(sensor, sensorBeacons, scenarioBeacons)
        }

        // Between min and max distance a sensor reads its share of maxvalue; closer it reads
        // maxvalue, further nothing.
        assertEquals(20.0, value("CO", Triple("B1", 2.5, 40.0)), 1e-9)
        assertEquals(40.0, value("CO", Triple("B1", 0.5, 40.0)), 1e-9)
        assertEquals(0.0, value("CO", Triple("B1", 9.0, 40.0)), 1e-9)
        // Beacons add up; LEL stops at 100.
        assertEquals(120.0, value("CO", Triple("B1", 1.0, 60.0), Triple("B2", 1.0, 60.0)), 1e-9)
        assertEquals(100.0, value("LEL", Triple("B1", 1.0, 60.0), Triple("B2", 1.0, 60.0)), 1e-9)
        // O2 runs from its nominal 20.9 to maxvalue, averaged over the beacons by 1 / (distance + 0.01).
        assertEquals(19.45, value("O2", Triple("B1", 2.5, 18.0)), 1e-9)
        assertEquals(20.9, value("O2", Triple("B1", 9.0, 18.0)), 1e-9)
        assertEquals(18.583, value("O2", Triple("B1", 1.0, 18.0), Triple("B2", 4.0, 18.0)), 0.001)
        // Rad adds 0.03 + maxvalue / distance² / 100 per beacon, nearer than 0.1 m counting as 0.1 m.
        assertEquals(0.28001, value("Rad", Triple("B1", 2.0, 100.0)), 1e-9)
        assertEquals(0.28001 + 100.03, value("Rad", Triple("B1", 2.0, 100.0), Triple("B2", 0.05, 100.0)), 1e-9)
        assertEquals(0.00001, value("Rad"), 1e-12)
    }
}
