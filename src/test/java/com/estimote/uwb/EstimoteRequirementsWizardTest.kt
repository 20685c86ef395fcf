/*
 * Exercises the UWB manager's requirement wizard on a Robolectric ComponentActivity by answering
 * the system prompts it opens, in the order it opens them. initOnUwbPhone declares the UWB
 * feature, turns Bluetooth off and calls init after create but before start and resume; every list
 * passed to the denial callback is collected in denials. answerPermissions and answerBluetooth
 * each take the next started activity-for-result, check its action, set the shadow state to match
 * the answer and dispatch the result back. The tests check the order (permissions, then Bluetooth,
 * then a scan once location is on) and that a denial is reported and ends the prompts.
 */
package com.estimote.uwb

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.estimote.uwb.api.EstimoteUWBFactory
import com.estimote.uwb.api.EstimoteUWBManager
import com.estimote.uwb.api.requirements.DeniedRequirement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EstimoteRequirementsWizardTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    /**
     * Holds one entry per denial callback, such as [[UWBPermission]] after a refused UWB_RANGING.
     */
    private val denials = mutableListOf<List<DeniedRequirement>>()

    /** A UWB phone with Bluetooth off; the wizard is set up while the activity is being created. */
    private fun initOnUwbPhone(): Pair<ComponentActivity, EstimoteUWBManager> {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_UWB, true)
        shadowOf(adapter).setEnabled(false)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val manager = EstimoteUWBFactory.create()
        // Calling init before start matches the Activity Result API's rule that launchers be
        // registered before the activity is started.
        manager.init(controller.get(), controller.get()) { denials += it }
        controller.start().resume()
        return controller.get() to manager
    }

    /** Answers the system permission dialog as the system does, granting all but [denied]. */
    private fun answerPermissions(activity: Activity, vararg denied: String): List<String> {
        // Takes the prompt off the shadow's queue, so a later call sees only a newer prompt or
        // null.
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.intent.action)
        val asked = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // Grants the accepted names in the app shadow as well, so later permission checks see them
        // as held.
        shadowOf(app).grantPermissions(*asked.filterNot { it in denied }.toTypedArray())
        // The results are index-aligned with the asked names; for example, denying UWB_RANGING in
        // a list of three gives granted, granted, denied.
        val results = IntArray(asked.size) {
            if (asked[it] in denied) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        }
        // Delivers the answer through the channel the framework uses for permission results, with
        // the prompt's request code and both name and result arrays.
        shadowOf(activity).internalCallDispatchActivityResult(
            "@android:requestPermissions:", prompt.requestCode, Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        )
        // Returns the names in the order they were asked, for the tests to compare.
        return asked.toList()
    }

    /** Answers the Bluetooth enable dialog. */
    private fun answerBluetooth(activity: Activity, enable: Boolean) {
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.action)
        shadowOf(adapter).setEnabled(enable)
        // The adapter state is changed before the result is delivered, so the wizard sees
        // Bluetooth already on (or still off) when it handles the answer.
        shadowOf(activity).receiveResult(prompt.intent, if (enable) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    @Test
    fun asksForPermissionsThenBluetoothThenLocationAndThenScans() {
        // Without the UWB feature this is reported at once, and no prompt ever opens.
        val withoutUwb = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        EstimoteUWBFactory.create().apply {
            init(withoutUwb, withoutUwb) { denials += it }
            startDeviceScanning(withoutUwb)
        }
        assertEquals(listOf(listOf(DeniedRequirement.HasUWBFeature)), denials)
        assertNull(shadowOf(withoutUwb).lastRequestedPermission)
        denials.clear()

        // Location is turned on before the wizard starts, so the last requirement is already met
        // when Bluetooth is enabled.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val (activity, manager) = initOnUwbPhone()
        manager.startDeviceScanning(activity)
        assertEquals(
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.UWB_RANGING),
            answerPermissions(activity)
        )
        answerBluetooth(activity, enable = true)

        // Location is on, so onGranted starts the Estimote device scan.
        assertEquals(1, shadowOf(adapter.bluetoothLeScanner).activeScans.size)
        assertTrue(denials.isEmpty())
    }

    @Test
    fun denialsGoToOnDeniedAndEndThePrompts() {
        val (activity, manager) = initOnUwbPhone()
        manager.startDeviceScanning(activity)
        // A denied UWB_RANGING is reported right away and no Bluetooth prompt follows.
        answerPermissions(activity, Manifest.permission.UWB_RANGING)
        assertEquals(listOf(listOf(DeniedRequirement.UWBPermission)), denials)
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // Asked again, only the missing permission is requested; a refused Bluetooth prompt is reported.
        manager.startDeviceScanning(activity)
        // The two Bluetooth permissions were granted in the first round, so only UWB_RANGING is
        // asked for again.
        assertEquals(listOf(Manifest.permission.UWB_RANGING), answerPermissions(activity))
        answerBluetooth(activity, enable = false)
        assertEquals(listOf(DeniedRequirement.BluetoothDisabled), denials.last())
        // Two callbacks in total: one for the permission denial and one for the refused Bluetooth
        // prompt.
        assertEquals(2, denials.size)
    }
}
