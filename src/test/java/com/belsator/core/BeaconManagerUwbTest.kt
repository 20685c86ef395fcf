/*
 * Robolectric tests checking which BLE scans the simulator screen runs, depending on whether the
 * device reports UWB support and whether UWB ranging permission is granted. simulate sets up the
 * shadowed package manager, permissions, Bluetooth adapter and media player. It then fetches
 * scenario 101 from the stub test server through Retrofit and launches SimulatorScreenActivity
 * with it. activeScanServices reads the shadow scanner's running scans, and each test compares
 * them before and, where relevant, after clicking Stop Scan.
 */
package com.belsator.core

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.ParcelUuid
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belsator.TestServer
import com.belsator.features.simulator.ui.SimulatorScreenActivity
import com.belsator.networking.NetworkService
import com.belsator.sensorsimulator.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class BeaconManagerUwbTest {
    /**
     * Touching the lazy server starts it and sets the service URL property before any test code
     * builds a client.
     */
    init {
        TestServer.server
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    /**
     * The 16-bit service UUID fe9a, expanded with the Bluetooth base UUID, which a scan filter can
     * be set on.
     */
    private val estimoteService = ParcelUuid.fromString("0000fe9a-0000-1000-8000-00805f9b34fb")

    /**
     * Opens the simulator for scenario 101 with Bluetooth on and the permissions granted, UWB
     * ranging only with uwbRanging.
     */
    private fun simulate(uwb: Boolean, uwbRanging: Boolean = true): ActivityScenario<SimulatorScreenActivity> {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_UWB, uwb)
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.UWB_RANGING
        )
        // All four permissions are granted first and then only UWB_RANGING is denied, so the other
        // three stay granted.
        if (!uwbRanging) shadowOf(app).denyPermissions(Manifest.permission.UWB_RANGING)
        shadowOf(adapter).setEnabled(true)
        // Registers the beep resource with the shadow player, 200 ms long with no preparation
        // delay, so playing it in the simulator does not fail for an unknown data source.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.beep}"),
            ShadowMediaPlayer.MediaInfo(200, 0)
        )
        // runBlocking lets the test wait for the suspending network call. The scenario data comes
        // from the stub server.
        val scenario = runBlocking {
            Retrofit.Builder().baseUrl(TestServer.server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(NetworkService::class.java).getDataByScenarioId(101)
        }
        return ActivityScenario.launch(SimulatorScreenActivity.intent(app, 101, "B1", scenario))
    }

    /** The service filters of each running scan: null for an unfiltered one. */
    private fun activeScanServices() = shadowOf(adapter.bluetoothLeScanner).activeScans
        .map { scan -> scan.scanFilters().map { it.serviceUuid }.ifEmpty { null } }

    @Test
    fun withUwbTheSimulationAlsoScansForUwbDevicesUntilStopped() {
        simulate(uwb = true)
        // With UWB, two scans run: an unfiltered one, shown as null, and one filtered to the
        // service UUID. Comparing them as sets ignores their order.
        assertEquals(setOf(null, listOf(estimoteService)), activeScanServices().toSet())

        compose.onNodeWithText("Stop Scan").performClick()
        compose.waitForIdle()
        // After Stop Scan no scan remains, the filtered one included.
        assertEquals(emptyList<Any>(), activeScanServices())
    }

    @Test
    fun withoutUwbOnlyTheBleScanRuns() {
        simulate(uwb = false)
        // Without the UWB feature, exactly one scan runs, and it is unfiltered.
        assertEquals(listOf(null), activeScanServices())
    }

    @Test
    fun withUwbRangingNotGrantedOnlyTheBleScanRunsUntilStopped() {
        val scenario = simulate(uwb = true, uwbRanging = false)
        assertEquals(listOf(null), activeScanServices())

        compose.onNodeWithText("Stop Scan").performClick()
        compose.waitForIdle()
        assertEquals(emptyList<Any>(), activeScanServices())
        // With ranging denied, Stop Scan also finishes the activity.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
