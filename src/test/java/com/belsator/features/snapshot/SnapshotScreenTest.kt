/*
 * Advertises two beacons through the simulator fixture, waits until the simulator screen shows a
 * CO reading, then opens the snapshot screen from the simulator's menu and flattens its container
 * into text lines for a single equality check. Every test is wrapped in the shared simulator
 * fixture, which is bound to the empty Compose rule in setUp and released in tearDown. Header
 * views become "# title" and other rows join their visible columns with "|". Buffer rows first
 * have their time column checked to be a number, then get it replaced by "AGE" so the comparison
 * does not depend on timing.
 */
package com.belsator.features.snapshot

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.belsator.features.simulator.SimulatorDevice
import com.belsator.features.simulator.SimulatorDevice.advertise
import com.belsator.features.snapshot.ui.SnapshotActivity
import com.belsator.sensorsimulator.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnapshotScreenTest {
    /**
     * The rule starts no activity of its own; setUp hands it to the simulator fixture.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = SimulatorDevice.setUp(compose)

    @After
    fun tearDown() = SimulatorDevice.tearDown()

    @Test
    fun showsSensorValuesBeaconDistancesAndTheBuffer() {
        val simulator = SimulatorDevice.launch(team = "Snapshot")
        // The beacons are advertised out of name order, yet both expected tables list BEACON-1
        // first, so the rows do not follow arrival order.
        advertise("BEACON-2", -68)
        advertise("BEACON-1", -90)
        // The simulator row shows the CO value as 27, while the snapshot below lists the same
        // reading as 27.92.
        SimulatorDevice.waitFor("a display tick") { SimulatorDevice.rows(simulator).contains("CO 27 ppm") }

        ActivityScenario.launch<SnapshotActivity>(SimulatorDevice.openFromMenu(simulator, "Snapshot")).onActivity { activity ->
            val container = activity.requireViewById<ViewGroup>(R.id.snapshot_container)
            // Headers as "# title"; rows as their shown columns joined by "|".
            val lines = (0 until container.childCount).map { container.getChildAt(it) }.map { line ->
                line.findViewById<TextView>(R.id.header_title)?.let { "# ${it.text}" }
                    ?: listOf(R.id.beacon_name, R.id.beacon_time, R.id.beacon_rssi, R.id.beacon_distance)
                        .map { line.requireViewById<TextView>(it) }
                        .filter { it.visibility == View.VISIBLE }
                        .joinToString("|") { it.text }
            }
            // A buffer row's time is the ping's age in seconds.
            val buffer = lines.indexOf("# Buffer") + 2
            // The index skips both the "# Buffer" header and its column-title row. If the header
            // were absent, indexOf gives -1 and buffer becomes 1, so the number check would reach
            // "Sensor Name|Value|Units" and fail there.
            val shown = lines.take(buffer) + lines.drop(buffer).map { row ->
                val columns = row.split("|").toMutableList()
                // The check accepts whole or fractional seconds, such as "3" or "2.5", and prints
                // the offending row on failure.
                assertTrue(row, columns[1].matches(Regex("""\d+(\.\d+)?""")))
                columns.apply { set(1, "AGE") }.joinToString("|")
            }
            // BEACON-3 got no pings, so it shows the out-of-reach values: RSSI -500, count 0 and
            // distance 100000.
            assertEquals(
                listOf(
                    "# Sensor Values",
                    "Sensor Name|Value|Units",
                    "O2|20.9|%vol",
                    "LEL|0|%LEL",
                    "CO|27.92|ppm",
                    "Rad|0|µSv/h",
                    "# Beacon Distance",
                    "Beacon Name|Average Rssi|Count|Average Distance",
                    "BEACON-1|-90|1|50.12",
                    "BEACON-2|-68|1|3.16",
                    "BEACON-3|-500|0|100000",
                    "# Buffer",
                    "Beacon Name|Time|RSSI|Distance",
                    "BEACON-1|AGE|-90|50.12",
                    "BEACON-2|AGE|-68|3.16",
                ),
                shown,
            )
        }
    }
}
