/*
 * Runs the legacy simulator activity under Robolectric against the shared test server, feeds it
 * fake BLE scan results, and waits in real time for its timers. The setup grants the scan
 * permissions, turns the adapter on, registers the beep sound with the media player shadow and
 * records every player created, so the alarm's state can be read. Scenario data comes from the
 * same server through the repository. The first test starts the screen with an older version, so
 * the upload's reply leads to a refetch. The other tests cover the Bluetooth prompt, the menu
 * targets, stopping the scan, a missing extra, and a refetch the server cannot answer.
 */
package com.belsator.legacy.sensorsimulator

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.test.core.app.ApplicationProvider
import com.belsator.TestServer
import com.belsator.features.debug.ui.DebugActivity
import com.belsator.features.environment.ui.EnvironmentActivity
import com.belsator.features.instructions.ui.InstructionActivity
import com.belsator.features.simulator.ui.SensorValueView
import com.belsator.features.snapshot.ui.SnapshotActivity
import com.belsator.legacy.sensorsimulator.network.RetrofitService
import com.belsator.legacy.sensorsimulator.repository.MainRepository
import com.belsator.model.NearbyBeacon
import com.belsator.model.ScenarioData
import com.belsator.sensorsimulator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class SensorSimulatorActivityTest {
    /**
     * Only reads the property, so whatever initialisation it carries happens as each test instance
     * is built, before the repository calls below.
     */
    init {
        TestServer.server
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java).adapter
    /**
     * The create listener at setup fills this list; later single() calls also assert that exactly
     * one player was made.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun device() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
        shadowOf(adapter).setEnabled(true)
        // Registers the beep resource with a 2000 ms duration and no preparation delay, so a
        // player for it can be prepared under the shadow.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.beep}"),
            ShadowMediaPlayer.MediaInfo(2000, 0),
        )
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    }

    @Test
    fun simulatesSensorsAlarmAndUpload() {
        val served = scenario(101)
        // The server has moved on to a newer version than the one the screen starts with.
        val older = served.copy(scenario = served.scenario.copy(versionid = 0))
        val controller = Robolectric.buildActivity(
            SensorSimulatorActivity::class.java,
            SensorSimulatorActivity.intent(app, 101, "Legacy Team", older)
        ).setup()
        val activity = controller.get()
        val binding = activity.binding
        val alerts = listOf(binding.alertTopLeft, binding.alertTopRight, binding.alertBottomLeft, binding.alertBottomRight)

        // Start values show one decimal ("0.0"); once readings are computed the rows show "0" and
        // "40" instead.
        assertEquals(listOf("O2 20.9 %vol", "LEL 0.0 %LEL", "CO 0.0 ppm", "Rad 0.0 µSv/h"), rows(activity))
        assertFalse(binding.sensor5.isVisible)
        assertEquals("Stop Scan", binding.btnStopScan.text)
        assertTrue(binding.tvStatusUpdate.isVisible)
        assertEquals("Beacon scanning started", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.beaconManager.isScanning)
        val statusTexts = mutableListOf<String>()
        // Records every status text, so transient upload messages can be checked after later ones
        // replace them.
        binding.tvStatusUpdate.doAfterTextChanged { statusTexts += it.toString() }

        // BEACON-1 close by: LEL past its threshold.
        val beacon1 = ShadowBluetoothDevice.newInstance("AA:BB:CC:00:00:01").also { shadowOf(it).setName("BEACON-1") }
        // Three pings at -50 dBm give the count of 3 that the status line shows below.
        repeat(3) {
            activity.beaconManager.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(beacon1, null, -50, 0))
        }
        // Polls for up to 3 s until all four corner alerts show.
        waitUntil(3_000) { alerts.all { it.isVisible } }
        assertEquals(listOf("O2 20.9 %vol", "LEL 40 %LEL", "CO 0 ppm", "Rad 0 µSv/h"), rows(activity))
        // The status line holds the team, a 0, the beacon name and its ping count, and ends with a
        // space.
        assertEquals("Legacy Team 0 BEACON-1 3 ", binding.tvStatusUpdate.text.toString())
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)

        // Once its pings leave the 5 s window the value is back below: alert hidden, alarm stopped.
        waitUntil(8_000) { alerts.none { it.isVisible } }
        assertEquals("LEL 0 %LEL", rows(activity)[1])
        // END is the shadow's state after the player is released.
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)

        // Pings older than 15 s go up at the upload tick; the newer version answered refetches the scenario.
        waitUntil(30_000) { activity.scenarioData.scenario.versionid == 1 }
        assertTrue(statusTexts.containsAll(listOf("3 Records Uploaded", "3 beacon records uploaded")))
        // The server is shared across tests, so this picks the last non-empty batch whose first
        // record carries this test's team.
        val uploaded = TestServer.server.beaconLogs().last { it.size() > 0 && it[0].asJsonObject["phoneInfo"].asString == "Legacy Team" }
        assertEquals(List(3) { "BEACON-1" }, uploaded.map { it.asJsonObject["beaconName"].asString })
        // The latest dialog is the loading dialog shown during the refetch; by now it has been
        // dismissed.
        val loading = ShadowDialog.getLatestDialog()
        assertEquals("Getting scenario data…", loading.findViewById<TextView>(R.id.tvtitle).text.toString())
        assertFalse(loading.isShowing)
        // After the refetch, scanning restarts, the start toast is shown again and the rows return
        // to their one-decimal start values.
        assertEquals("Beacon scanning started", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.beaconManager.isScanning)
        assertEquals(listOf("O2 20.9 %vol", "LEL 0.0 %LEL", "CO 0.0 ppm", "Rad 0.0 µSv/h"), rows(activity))
        // Ends the activity's lifecycle before the next test, which uses the same server.
        controller.pause().stop().destroy()
    }

    @Test
    fun menuBluetoothPromptAndStop() {
        val controller = Robolectric.buildActivity(
            SensorSimulatorActivity::class.java,
            SensorSimulatorActivity.intent(app, 102, "Menu Team", scenario(102))
        ).setup()
        val activity = controller.get()
        val shadow = shadowOf(activity)

        // Bluetooth switched off while away: resuming asks to enable it, and asks again on a refusal.
        shadowOf(adapter).setEnabled(false)
        controller.pause().resume()
        val prompt = shadow.nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.action)
        // A cancelled result makes the screen ask again straight away, as the next assertion
        // shows.
        shadow.receiveResult(prompt.intent, Activity.RESULT_CANCELED, null)
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadow.nextStartedActivityForResult.intent.action)
        shadowOf(adapter).setEnabled(true)
        // Once the adapter is on and the answer is OK, no further prompt is started.
        shadow.receiveResult(prompt.intent, Activity.RESULT_OK, null)
        assertNull(shadow.nextStartedActivityForResult)

        // The options menu lives on the AppCompat action-bar toolbar, not on a view in the
        // activity's own layout.
        val menu = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu
        assertEquals(listOf("Environment", "Instructions", "Snapshot", "Debug"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // The action_settings item opens the instructions screen.
        listOf(
            R.id.action_environment to EnvironmentActivity::class.java,
            R.id.action_settings to InstructionActivity::class.java,
            R.id.action_snapshot to SnapshotActivity::class.java,
            R.id.action_debug to DebugActivity::class.java,
        ).forEach { (item, screen) ->
            menu.performIdentifierAction(item, 0)
            // nextStartedActivity takes each started intent off the queue, so every loop pass
            // checks only its own item's launch.
            assertEquals(screen.name, shadow.nextStartedActivity.component!!.className)
        }

        // The stop button stops the scan, shows a toast and finishes the activity.
        activity.binding.btnStopScan.performClick()
        assertFalse(activity.beaconManager.isScanning)
        assertEquals("Beacon scanning stopped", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun missingExtraThrowsAndFailedRefetchCloses() {
        // Without the scenario extra, building the activity through create() throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            Robolectric.buildActivity(SensorSimulatorActivity::class.java, Intent(app, SensorSimulatorActivity::class.java)).create()
        }

        // The pings name scenario 101, whose version is newer; the screen's own id 999 is unknown to the server.
        val served = scenario(101)
        val controller = Robolectric.buildActivity(
            SensorSimulatorActivity::class.java,
            SensorSimulatorActivity.intent(app, 999, "Error Team", served.copy(scenario = served.scenario.copy(versionid = 0)))
        ).setup()
        val activity = controller.get()
        // Calls the view model directly with one ping naming scenario 101, so the reply reports a
        // newer version and forces a refetch for id 999.
        activity.viewModel.uploadBeaconInfo(listOf(NearbyBeacon(0, 101, "Error Team", "BEACON-1", "2024-01-01T00:00:00Z", 0, -60)))
        // The failed refetch ends with a toast and the activity finishing, not with a retry.
        waitUntil(5_000) { activity.isFinishing }
        assertEquals("Unable to get the scenario data", ShadowToast.getTextOfLatestToast())
        val loading = ShadowDialog.getLatestDialog()
        assertEquals("Getting scenario data…", loading.findViewById<TextView>(R.id.tvtitle).text.toString())
        assertFalse(loading.isShowing)
        controller.pause().stop().destroy()
    }

    /**
     * Fetches synchronously on the test thread; the !! fails the test if the server sends no body,
     * which Retrofit returns as null for an unsuccessful response.
     */
    private fun scenario(id: Int): ScenarioData =
        MainRepository(RetrofitService.instance).getDataByScenarioId(id).execute().body()!!

    /**
     * Only visible sensor rows are read, each as name, value and unit joined by spaces, such as
     * "CO 0.0 ppm".
     */
    private fun rows(activity: SensorSimulatorActivity): List<String> =
        listOf(R.id.sensor1, R.id.sensor2, R.id.sensor3, R.id.sensor4, R.id.sensor5)
            .map { activity.findViewById<SensorValueView>(it) }
            .filter { it.isVisible }
            .map { row ->
                listOf(R.id.sensor_name, R.id.sensor_value, R.id.sensor_unit)
                    .joinToString(" ") { row.findViewById<TextView>(it).text }
            }

    /** Runs the main looper until the condition holds; the scan's timers and the server work in real time. */
    private fun waitUntil(timeoutMillis: Long, condition: () -> Boolean) {
        // The deadline uses wall-clock time because the screen's timers and the server run in real
        // time, not on Robolectric's paused clock.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Runs the main looper's pending work before each check, so posted UI updates are
            // visible to the condition.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // check throws IllegalStateException with the timeout in its message; the condition is
            // still tried once even with a zero timeout.
            check(System.currentTimeMillis() < end) { "timed out after $timeoutMillis ms" }
            Thread.sleep(20)
        }
    }
}
