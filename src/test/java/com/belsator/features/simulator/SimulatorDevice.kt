package com.belsator.features.simulator

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belsator.TestServer
import com.belsator.core.AppModule
import com.belsator.core.BeaconManager
import com.belsator.features.simulator.data.SimulatorScreenViewModel
import com.belsator.features.simulator.ui.SensorValueView
import com.belsator.features.simulator.ui.SimulatorScreenActivity
import com.belsator.model.ScenarioData
import com.belsator.sensorsimulator.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * What the phone does under a simulator test, set up through Robolectric's shadows: granted
 * permissions, a decodable beep, and a radio that reports named beacons to the scan callback
 * the app registered. Also opens the simulator the way the home screen does.
 */
object SimulatorDevice {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val adapter get() = app.getSystemService(BluetoothManager::class.java).adapter
    private val scanner get() = shadowOf(adapter.bluetoothLeScanner)

    /** The beep's players, as MediaPlayer.create makes them. */
    val players = mutableListOf<ShadowMediaPlayer>()

    /** The BeaconManager that the running simulation registered as its scan callback. */
    private var beaconManager: BeaconManager? = null

    private lateinit var compose: ComposeTestRule

    fun setUp(compose: ComposeTestRule) {
        this.compose = compose
        TestServer.server
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
        // A 300 ms beep, as res/raw/beep.wav is.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.beep}"),
            ShadowMediaPlayer.MediaInfo(300, 0),
        )
        players.clear()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        beaconManager = null
    }

    /** Ends a simulation the test left running, so its timers stop with the test. */
    fun tearDown() {
        beaconManager?.stop()
    }

    /** The scenario as the app fetches it, through its own NetworkService. */
    fun scenario(id: Int): ScenarioData =
        runBlocking { AppModule().networkServiceProvider().getDataByScenarioId(id) }

    /** Opens the simulator with the intent the home screen's Router builds. */
    fun launch(
        team: String,
        scenarioId: Int = 101,
        data: ScenarioData = scenario(scenarioId),
    ): ActivityScenario<SimulatorScreenActivity> =
        ActivityScenario.launch<SimulatorScreenActivity>(SimulatorScreenActivity.intent(app, scenarioId, team, data))
            .also { beaconManager = scanner.scanCallbacks.single() as BeaconManager }

    /** The radio hears [name] (null: a device without one) at [rssi]: every active scan's callback gets the result. */
    fun advertise(name: String?, rssi: Int, address: String = addressOf(name ?: "(no name)")) {
        val device = adapter.getRemoteDevice(address)
        if (name != null) shadowOf(device).setName(name)
        val result = ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos())
        scanner.scanCallbacks.toList().forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    private fun addressOf(name: String) =
        "AA:BB:CC:%02X:%02X:%02X".format(name.length, name.hashCode() and 0xFF, (name.hashCode() shr 8) and 0xFF)

    val isScanning: Boolean get() = scanner.scanCallbacks.isNotEmpty()

    /**
     * Lets real time (the app's timers, the network) and the main looper's clock (delays,
     * playback) run together in small steps until [condition] holds.
     */
    fun waitFor(what: String, timeoutMillis: Long = 5_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.waitForIdle()
        }
    }

    /** Lets [millis] of real and main-looper time pass. */
    fun pass(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitFor("time to pass", millis + 1_000) { System.currentTimeMillis() >= end }
    }

    /** The sensor rows on screen, each as "name value unit". */
    fun rows(scenario: ActivityScenario<SimulatorScreenActivity>): List<String> =
        sensorValueViews(scenario).map { view ->
            listOf(R.id.sensor_name, R.id.sensor_value, R.id.sensor_unit)
                .joinToString(" ") { view.requireViewById<TextView>(it).text }
        }

    fun sensorValueViews(scenario: ActivityScenario<SimulatorScreenActivity>): List<SensorValueView> {
        val views = mutableListOf<SensorValueView>()
        fun walk(view: View) {
            if (view is SensorValueView) views += view
            else if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        scenario.onActivity { walk(it.window.decorView) }
        return views
    }

    /** Chooses [item] in the simulator's overflow menu and returns the intent it starts. */
    fun openFromMenu(scenario: ActivityScenario<SimulatorScreenActivity>, item: String): Intent {
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText(item).performClick()
        compose.waitForIdle()
        var started: Intent? = null
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        return checkNotNull(started) { "$item started nothing" }
    }

    fun viewModel(scenario: ActivityScenario<SimulatorScreenActivity>): SimulatorScreenViewModel {
        lateinit var viewModel: SimulatorScreenViewModel
        scenario.onActivity { viewModel = ViewModelProvider(it)[SimulatorScreenViewModel::class.java] }
        return viewModel
    }
}
