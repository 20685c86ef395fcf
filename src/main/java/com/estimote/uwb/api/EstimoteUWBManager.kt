package com.estimote.uwb.api

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.estimote.uwb.api.ranging.EstimoteUWBRangingResult
import com.estimote.uwb.api.requirements.DeniedRequirement
import com.estimote.uwb.api.scanning.EstimoteUWBScanResult
import kotlinx.coroutines.flow.Flow

/**
 * The Fragment and FragmentActivity overloads have default bodies that forward to the
 * context-based init, so implementations need only supply that one.
 */
interface EstimoteUWBManager {

    /**
     * Results of scanning for UWB devices nearby
     */
    val uwbDevices: Flow<EstimoteUWBScanResult>

    /**
     * Ranging results with the connected UWB device
     */
    val rangingResult: Flow<EstimoteUWBRangingResult>

    /**
     * Manage the permissions using the given context and result caller
     *
     */
    fun init(
        context: Context,
        activityResultCaller: ActivityResultCaller,
        onDenied: (List<DeniedRequirement>) -> Unit
    )

    /**
     * Manage the permissions on Fragments
     *
     */
    fun init(
        fragment: Fragment,
        onDenied: (List<DeniedRequirement>) -> Unit = {
            Toast.makeText(
                fragment.context,
                "Please grant following permissions: $it",
                Toast.LENGTH_LONG
            ).show()
        }
    ) {
        // Call only while the fragment is attached, since requireContext throws otherwise; the
        // fragment itself serves as the result caller.
        init(fragment.requireContext(), fragment, onDenied)
    }

    /**
     * Manage the permissions on Activities
     *
     */
    fun init(
        activity: FragmentActivity,
        onDenied: (List<DeniedRequirement>) -> Unit =
            {
                Toast.makeText(
                    activity.baseContext,
                    "Please grant following permissions: $it",
                    Toast.LENGTH_LONG
                ).show()
            }
    ) {
        // The activity serves as the result caller, but its baseContext, not the activity, is
        // passed as the context.
        init(activity.baseContext, activity, onDenied)
    }

    /**
     * Scans for UWB devices. Results are received via [uwbDevices]
     */
    fun startDeviceScanning(context: Context)

    /**
     * Stops scanning for UWB devices.
     */
    fun stopDeviceScanning()

    /**
     * Creates a connection to UWB device specified by parameter
     * bluetoothDevice
     */
    fun connect(bluetoothDevice: BluetoothDevice, context: Context)

    /**
     * @see [connect]
     */
    suspend fun connectSuspend(
        bluetoothDevice: BluetoothDevice,
        context: Context
    )

    /**
     * Disconnects the UWB device connected previously
     */
    fun disconnectDevice()
}
