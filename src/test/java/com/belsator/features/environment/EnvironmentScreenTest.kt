/*
 * Robolectric tests of the environment screen, opened from the simulator's menu after three
 * beacons have been advertised. openEnvironment starts the simulator through SimulatorDevice and
 * feeds it devices, and rows and redHeader read the screen's list and column headers. The tests
 * check each row's name, RSSI and distance, the refresh button, the up arrow, and the sort order
 * chosen by tapping each header. SimulatorDevice's setUp and tearDown wrap every test, so each one
 * starts from granted permissions and a cleared beep.
 */
package com.belsator.features.environment

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.belsator.features.environment.ui.EnvironmentActivity
import com.belsator.features.simulator.SimulatorDevice
import com.belsator.features.simulator.SimulatorDevice.advertise
import com.belsator.sensorsimulator.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EnvironmentScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = SimulatorDevice.setUp(compose)

    @After
    fun tearDown() = SimulatorDevice.tearDown()

    /** The simulator runs and has heard three devices, then its menu opens the environment. */
    private fun openEnvironment(): ActivityScenario<EnvironmentActivity> {
        val simulator = SimulatorDevice.launch(team = "Env")
        advertise("BEACON-2", -85)
        // The short sleeps give each advertisement its own timestamp, which the newest-first sort
        // by Time depends on.
        Thread.sleep(5)
        advertise("BEACON-1", -60)
        Thread.sleep(5)
        advertise("Other", -70)
        return ActivityScenario.launch(SimulatorDevice.openFromMenu(simulator, "Environment"))
    }

    /** Each row as "name rssi distance", after checking its age reads like "12 ms" or "3 s". */
    private fun rows(activity: Activity): List<String> {
        // Idling the main looper first lets pending adapter updates land before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.requireViewById<RecyclerView>(R.id.rv_env_fragment)
        // Only the RecyclerView's attached children are read, so the result is the rows currently
        // laid out.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            assertTrue(row.requireViewById<TextView>(R.id.tvTime).text.matches(Regex("""\d+ m?s""")))
            listOf(R.id.tvBeaconName, R.id.tvRssi, R.id.tvDistance).joinToString(" ") { row.requireViewById<TextView>(it).text }
        }
    }

    /**
     * Exactly one header is red, the active sort column, and the assertion fails if none or
     * several are.
     */
    private fun redHeader(activity: Activity): List<String> =
        listOf(R.id.tvHeaderBeaconName, R.id.tvHeaderRssi, R.id.tvHeaderTime, R.id.tvHeaderDistance)
            .map { activity.requireViewById<TextView>(it) }
            .filter { it.currentTextColor == Color.RED }
            .map { it.text.toString() }
            .also { red -> assertTrue(red.size == 1) }

    @Test
    fun showsTheDevicesSeenByNameAndRefreshes() {
        openEnvironment().onActivity { activity ->
            // Distances from rssi1meter and envfactor, the defaults -56 and 2.84 for a device
            // outside the scenario.
            assertEquals(listOf("BEACON-1 -60 1.58", "BEACON-2 -85 22.39", "Other -70 3.11"), rows(activity))
            assertEquals(listOf("Beacon Name"), redHeader(activity))

            // A new device does not reach the list by itself: it stays at three rows until Refresh
            // is pressed.
            advertise("Another", -75)
            assertEquals(3, rows(activity).size)
            activity.requireViewById<TextView>(R.id.btnRefresh).performClick()
            // Another at -75 gives 10^(19 / 28.4) ≈ 4.67, and sorting by name puts it first.
            assertEquals("Another -75 4.67", rows(activity).first())
            assertEquals(4, rows(activity).size)

            shadowOf(activity).clickMenuItem(android.R.id.home)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun tappingAHeaderSortsByItsColumn() {
        openEnvironment().onActivity { activity ->
            fun sortBy(header: Int): Pair<List<String>, List<String>> {
                activity.requireViewById<TextView>(header).performClick()
                return rows(activity).map { it.substringBefore(' ') } to redHeader(activity)
            }
            // RSSI sorts weakest first: -85, then -70, then -60.
            assertEquals(listOf("BEACON-2", "Other", "BEACON-1") to listOf("RSSI"), sortBy(R.id.tvHeaderRssi))
            // newest first
            assertEquals(listOf("Other", "BEACON-1", "BEACON-2") to listOf("Time"), sortBy(R.id.tvHeaderTime))
            // Distance sorts nearest first: 1.58, then 3.11, then 22.39.
            assertEquals(listOf("BEACON-1", "Other", "BEACON-2") to listOf("Distance"), sortBy(R.id.tvHeaderDistance))
            assertEquals(listOf("BEACON-1", "BEACON-2", "Other") to listOf("Beacon Name"), sortBy(R.id.tvHeaderBeaconName))
        }
    }
}
