/*
 * Robolectric test of the debug screen's text for a running simulation. The test launches a
 * simulation through SimulatorDevice, advertises BEACON-2 at -68, and waits until a row reads CO
 * 27 ppm. It then opens DebugActivity with the intent from the simulator's Debug menu entry and
 * checks parts of its tvShowData text. setUp and tearDown wrap every test with SimulatorDevice.
 */
package com.belsator.features.debug

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.belsator.features.debug.ui.DebugActivity
import com.belsator.features.simulator.SimulatorDevice
import com.belsator.features.simulator.SimulatorDevice.advertise
import com.belsator.sensorsimulator.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = SimulatorDevice.setUp(compose)

    @After
    fun tearDown() = SimulatorDevice.tearDown()

    @Test
    fun showsTheRunningSimulationsDebugData() {
        val simulator = SimulatorDevice.launch(team = "Debug")
        advertise("BEACON-2", -68)
        // Waiting for this row makes sure at least one display tick has happened before the debug
        // text is read, so the update counter matched below is at least 1.
        SimulatorDevice.waitFor("a display tick") { SimulatorDevice.rows(simulator).contains("CO 27 ppm") }

        ActivityScenario.launch<DebugActivity>(SimulatorDevice.openFromMenu(simulator, "Debug")).onActivity { activity ->
            val text = activity.requireViewById<TextView>(R.id.tvShowData).text.toString()
            // Each part is checked only for presence, not for order. Regex parts cover values that
            // vary between runs, such as an RSSI of 67 or 68, the CO digits after 27.92 and the
            // elapsed seconds.
            val expected = listOf(
                "Beacons with callback counter: 1\n",
                // the weighted average RSSI and the distance it gives
                Regex("""Beacon: BEACON-2 rssi1:-58 rssi:-6[78] dist: 3\.16\n"""),
                "Beacon: BEACON-3 rssi1:-55 rssi:-95 dist: 100\n",
                "CO \tBEACON-2\t1.0\t4.0\t100.0\n",
                Regex("""\nCO 27\.92\d*\n"""),
                "Upload Interval: 10000\nDisplay Interval: 1000\nDebug Mode: 0\nScenario Id: 101\n",
                "Phone Info in Database = Debug\n",
                Regex("""Seconds since start: \d+\nHow many beacon pings so far: 1\nHow many Sensor / Display updates: [1-9]\d*\nHow many records uploaded: 0\n$"""),
            )
            for (part in expected) {
                // A String part must appear verbatim, while a Regex part only needs to match
                // somewhere in the text.
                val found = if (part is Regex) part.containsMatchIn(text) else text.contains(part as String)
                // On failure the message shows both the missing part and the whole text.
                assertTrue("$part in\n$text", found)
            }
        }
    }
}
