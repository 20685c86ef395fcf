/*
 * Robolectric tests of the simulator screen, driven through SimulatorDevice: it launches the
 * activity with scenario data, advertises beacons to the app's scan callback, and waits with
 * waitFor until real time and the main looper clock have both moved on. The tests check the sensor
 * rows and the label, alerts with the beep and value backgrounds, uploads of beacon pings and the
 * reload of a newer scenario version, sensor state logs, stopping, and the overflow menu. Some
 * tests change the scenario data or point the app at a StubServer of their own, and restore the
 * global properties afterwards. setUp and tearDown run around every test, so a simulation left
 * running is stopped.
 */
package com.belsator.features.simulator

import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.belsator.TestServer
import com.belsator.core.SERVICE_URL_PROPERTY
import com.belsator.features.debug.ui.DebugActivity
import com.belsator.features.environment.ui.EnvironmentActivity
import com.belsator.features.instructions.ui.InstructionActivity
import com.belsator.features.simulator.SimulatorDevice.advertise
import com.belsator.features.simulator.SimulatorDevice.rows
import com.belsator.features.simulator.SimulatorDevice.waitFor
import com.belsator.features.snapshot.ui.SnapshotActivity
import com.belsator.sensorsimulator.R
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SimulatorScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = SimulatorDevice.setUp(compose)

    @After
    fun tearDown() = SimulatorDevice.tearDown()

    @Test
    fun showsARowPerSensorAndTheLabel() {
        val scenario = SimulatorDevice.launch(team = "Display")
        assertEquals(listOf("O2 20.9 %vol", "LEL 0.00 %LEL", "CO 0.00 ppm", "Rad 0.03 µSv/h"), rows(scenario))
        // The gap between the two spaces is the empty last-beacon field.
        compose.onNodeWithText("Display 0  0").assertExists()

        // BEACON-2 at -68 is 3.16 m away (rssi1meter -58, envfactor 2): CO reads 100 * (4 - 3.16) / 3.
        advertise("BEACON-2", -68)
        // Counted but not queued: a device outside the scenario, and a reading at -150 or below.
        advertise("NOT-IN-SCENARIO", -60)
        // An RSSI of -150 is at or below the cutoff, so BEACON-1 is counted here but not queued.
        advertise("BEACON-1", -150)
        // Not even counted: a device without a name.
        advertise(null, -60)
        waitFor("a display tick") { rows(scenario).contains("CO 27 ppm") }
        assertEquals(listOf("O2 20.9 %vol", "LEL 0.00 %LEL", "CO 27 ppm", "Rad 0.03 µSv/h"), rows(scenario))
        // team, uploads, last scenario beacon, callbacks
        compose.onNodeWithText("Display 0 BEACON-2 3").assertExists()
    }

    @Test
    fun aValuePastItsThresholdSoundsTheAlarmAndShowsTheAlertBars() {
        // BEACON-1 can also push O2 up, to 25.0.
        val data = SimulatorDevice.scenario(101).let { data ->
            data.copy(sensorbeacons = data.sensorbeacons.map {
                if (it.sensorname == "O2" && it.beaconname == "BEACON-1") it.copy(maxvalue = 25.0) else it
            })
        }
        val scenario = SimulatorDevice.launch(team = "Alert", data = data)
        val state = SimulatorDevice.viewModel(scenario).uiState
        // setUp clears the players list, so exactly one MediaPlayer must have been created by this
        // launch.
        val beep = SimulatorDevice.players.single()
        // The value's background is identified by the drawable resource it was inflated from,
        // R.drawable.error or R.drawable.normal.
        fun valueBackground(name: String) = SimulatorDevice.sensorValueViews(scenario)
            .single { it.requireViewById<TextView>(R.id.sensor_name).text == name }
            .requireViewById<TextView>(R.id.sensor_value).background.let { shadowOf(it).createdFromResId }

        // BEACON-3 within 1 m brings O2 down to its 18.0, below 19.5.
        advertise("BEACON-3", -50)
        waitFor("the alert") { state.value.showAlertBars }
        assertEquals(State.STARTED, beep.state)
        assertTrue(rows(scenario).contains("O2 18 %vol"))
        assertEquals(R.drawable.error, valueBackground("O2"))

        // Far from it O2 is back at 20.9: the alarm stops and the bars go.
        repeat(3) { advertise("BEACON-3", -95) }
        waitFor("the all clear") { rows(scenario).contains("O2 20.9 %vol") }
        assertFalse(state.value.showAlertBars)
        assertEquals(R.drawable.normal, valueBackground("O2"))
        // setUp registers the beep as 300 ms, so after the all clear it ends soon, and 1.5 s more
        // shows that it does not restart.
        waitFor("the beep to end") { beep.state != State.STARTED }
        SimulatorDevice.pass(1_500)
        assertTrue(beep.state in setOf(State.PLAYBACK_COMPLETED, State.PAUSED))
        assertFalse(state.value.showAlertBars)

        // Another sensor past its threshold: CO at 100 ppm next to BEACON-2, over 35.
        advertise("BEACON-2", -52)
        // Both conditions are awaited together, because the bars and the beep come back after the
        // earlier all clear.
        waitFor("the CO alert") { state.value.showAlertBars && beep.state == State.STARTED }
        assertTrue(rows(scenario).contains("CO 100 ppm"))
        assertEquals(R.drawable.error, valueBackground("CO"))
        assertEquals(R.drawable.normal, valueBackground("O2"))

        // O2 above 22.0 alerts too.
        advertise("BEACON-1", -50)
        waitFor("the O2 alert") { valueBackground("O2") == R.drawable.error }
        // The O2 value is parsed from the second word of its row, for example "O2 25 %vol" gives
        // 25.0.
        val o2 = rows(scenario).single { it.startsWith("O2 ") }.split(" ")[1].toDouble()
        assertTrue("$o2", o2 > 22.0)
    }

    @Test
    fun anO2SensorWithoutANearbyBeaconRestsWithoutAnAlert() {
        // Here O2 reads BEACON-1 and BEACON-3 only, so BEACON-2 alone leaves it at rest.
        val data = SimulatorDevice.scenario(101).let { data ->
            data.copy(sensorbeacons = data.sensorbeacons.filterNot { it.sensorname == "O2" && it.beaconname == "BEACON-2" })
        }
        val scenario = SimulatorDevice.launch(team = "Rest", data = data)
        advertise("BEACON-2", -68)
        waitFor("a display tick") { rows(scenario).contains("CO 27 ppm") }
        // The extra 300 ms lets further display ticks run, so a late O2 change or alert would show
        // up.
        SimulatorDevice.pass(300)
        assertTrue(rows(scenario).contains("O2 20.9 %vol"))
        val state = SimulatorDevice.viewModel(scenario).uiState.value
        assertFalse(state.sensorValues.any { it.hasAlert })
        assertFalse(state.showAlertBars)
        // PREPARED means the beep was created but never started.
        assertEquals(State.PREPARED, SimulatorDevice.players.single().state)
    }

    @Test
    fun uploadsBeaconsOlderThan15sAndReloadsANewerScenario() {
        // A stub of its own on a copy of the data, whose version can be bumped; the scenario
        // uploads every second, so the ping goes out as soon as it is 15 s old.
        val dataFile = Files.createTempFile("scenarios", ".json")
        // The path is relative to the working directory of the test run.
        val scenarios = JsonParser.parseString(Files.readString(Path.of("stubs/server/scenarios.json"))).asJsonArray
        val scenario101 = scenarios.map { it.asJsonObject }.single { it["scenario"].asJsonObject["id"].asInt == 101 }
        scenario101["config"].asJsonObject.addProperty("uploadInterval", 1000)
        Files.writeString(dataFile, scenarios.toString())
        // stub.data is set only while the stub starts, so the stub serves this copy of the file.
        val stub = withProperty("stub.data", dataFile.toString()) { StubServer.start(0) }
        try {
            withProperty(SERVICE_URL_PROPERTY, stub.baseUrl()) {
                val scenario = SimulatorDevice.launch(team = "Upload")
                val state = SimulatorDevice.viewModel(scenario).uiState
                val labels = mutableListOf<String>()
                // Collecting into a list records every label, including ones that a later state
                // replaces before the test looks.
                scenario.onActivity { it.lifecycleScope.launch { state.collect { labels += it.activityLabel } } }

                // Version 2 renames a unit. An empty upload is answered 0, so only the ping's
                // upload learns of it.
                scenario101["scenario"].asJsonObject.addProperty("versionid", 2)
                scenario101["sensors"].asJsonArray[0].asJsonObject.addProperty("units", "%vol v2")
                Files.writeString(dataFile, scenarios.toString())

                advertise("BEACON-1", -70)
                var pinged = 0L
                // The 20 s timeout leaves room for the 15 s age threshold plus the upload
                // interval.
                waitFor("the ping to be uploaded", timeoutMillis = 20_000) {
                    val uploaded = stub.beaconLogs().filter { it.size() > 0 }
                    // pinged keeps the first uploaded ping's millis, read once from the first
                    // non-empty upload.
                    if (uploaded.isNotEmpty() && pinged == 0L) pinged = uploaded[0][0].asJsonObject["millis"].asLong
                    uploaded.isNotEmpty()
                }
                val seenAfter = System.currentTimeMillis() - pinged
                // The 15_000..17_000 window is the 15 s age plus up to one 1 s upload interval,
                // with a little extra for the test's stepping.
                assertTrue("uploaded $seenAfter ms after the ping", seenAfter in 15_000..17_000)
                val logs = stub.beaconLogs()
                // Each tick before posted the queue's pings older than 15 s: none.
                assertTrue(logs.size >= 10)
                assertTrue(logs.dropLast(1).all { it.size() == 0 })
                val ping = logs.last().single().asJsonObject
                assertEquals(101, ping["scenarioId"].asInt)
                assertEquals("Upload", ping["phoneInfo"].asString)
                assertEquals("BEACON-1", ping["beaconName"].asString)
                assertEquals(-70, ping["rssi"].asInt)

                assertTrue(labels.toString(), labels.contains("1 records uploaded"))
                waitFor("the scenario's version 2") { rows(scenario).contains("O2 20.9 %vol v2") }
                // After the reload the label reads as at launch again: 0 uploads, no beacon and 0
                // callbacks.
                compose.onNodeWithText("Upload 0  0").assertExists()
                // Scanning keeps going through the reload.
                assertTrue(SimulatorDevice.isScanning)
            }
        } finally {
            stub.stop()
            Files.delete(dataFile)
        }
    }

    @Test
    fun postsEachShownStateASecondLater() {
        val scenario = SimulatorDevice.launch(team = "Sensors")
        // Logs are filtered by this test's team, since TestServer is shared, and by the CO string
        // that was posted.
        fun posted(co: String) = TestServer.server.sensorLogs().filter {
            it["phoneInfo"].asString == "Sensors" &&
                JsonParser.parseString(it["sensorValues"].asString).asJsonObject["CO"].asString == co
        }

        waitFor("the first state's log") { posted("0.00").isNotEmpty() }
        advertise("BEACON-2", -68)
        waitFor("a display tick") { rows(scenario).contains("CO 27 ppm") }
        // The log lags the display, so right after CO shows 27 nothing with 27 has been posted
        // yet.
        assertTrue(posted("27").isEmpty())
        waitFor("its log") { posted("27").isNotEmpty() }
        val log = posted("27").first()
        assertEquals(101, log["scenarioId"].asInt)
        // dateCreated is in UTC with whole seconds, for example 2000-01-01T00:00:00Z.
        assertTrue(log["dateCreated"].asString.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ""")))
        assertEquals(
            JsonParser.parseString("""{"O2":"20.9","LEL":"0.00","CO":"27","Rad":"0.03"}"""),
            JsonParser.parseString(log["sensorValues"].asString),
        )
    }

    @Test
    fun stopScanAndTheUpArrowStopScanningAndTheAlarmAndClose() {
        val scenario = SimulatorDevice.launch(team = "Stop")
        val beep = SimulatorDevice.players.single()
        advertise("BEACON-3", -55)
        waitFor("the alarm") { beep.state == State.STARTED }

        compose.onNodeWithText("Stop Scan").performClick()
        // isScanning is false once no scan callback remains registered.
        assertFalse(SimulatorDevice.isScanning)
        scenario.onActivity { assertTrue(it.isFinishing) }
        // The beep under way stops at once, and none follows though the alert's beacon is still queued.
        compose.waitForIdle()
        assertEquals(State.PAUSED, beep.state)
        SimulatorDevice.pass(1_500)
        assertEquals(State.PAUSED, beep.state)

        // The first scenario is closed before the second launch, so only the new one's callbacks
        // count.
        scenario.close()

        val again = SimulatorDevice.launch(team = "Up")
        assertTrue(SimulatorDevice.isScanning)
        // The toolbar's first button is its up arrow.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        assertFalse(SimulatorDevice.isScanning)
        again.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun theOverflowMenuOpensEachScreenAgainAfterComingBack() {
        val scenario = SimulatorDevice.launch(team = "Menu")
        val screens = mapOf(
            "Instructions" to InstructionActivity::class.java,
            "Environment" to EnvironmentActivity::class.java,
            "Debug" to DebugActivity::class.java,
            "Snapshot" to SnapshotActivity::class.java,
        )
        for ((item, screen) in screens) {
            repeat(2) {
                assertEquals(item, screen.name, SimulatorDevice.openFromMenu(scenario, item).component?.className)
                // The opened screen covers the simulator, and going back resumes it.
                scenario.moveToState(Lifecycle.State.STARTED)
                scenario.moveToState(Lifecycle.State.RESUMED)
            }
        }
    }

    /**
     * The block runs with the property set, then the previous value is put back, or the property
     * is cleared if there was none, even when the block throws.
     */
    private fun <T> withProperty(name: String, value: String, block: () -> T): T {
        val previous = System.getProperty(name)
        System.setProperty(name, value)
        try {
            return block()
        } finally {
            if (previous == null) System.clearProperty(name) else System.setProperty(name, previous)
        }
    }
}
