/*
 * UWB manager used on devices without UWB hardware; every method returns at once with no effect.
 */
package com.belsator.core

import android.bluetooth.BluetoothDevice
import android.content.Context

import androidx.activity.result.ActivityResultCaller

import com.estimote.uwb.api.EstimoteUWBManager
import com.estimote.uwb.api.ranging.EstimoteUWBRangingResult
import com.estimote.uwb.api.requirements.DeniedRequirement
import com.estimote.uwb.api.scanning.EstimoteUWBScanResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class NoOpEstimoteUWBManager : EstimoteUWBManager {

    /**
     * A shared flow nothing emits into, so collectors wait forever and receive no scan results.
     */
    override val uwbDevices: Flow<EstimoteUWBScanResult> = MutableSharedFlow()
    override fun startDeviceScanning(context: Context) {
    }

    override fun stopDeviceScanning() {
    }

    override fun connect(bluetoothDevice: BluetoothDevice, context: Context) {
    }

    override suspend fun connectSuspend(bluetoothDevice: BluetoothDevice, context: Context) {
    }

    /**
     * Likewise never emits, so ranging collectors receive no distances.
     */
    override val rangingResult: Flow<EstimoteUWBRangingResult> = MutableSharedFlow()
    override fun disconnectDevice() {
    }

    /**
     * onDenied is never called, so callers receive no denied requirements.
     */
    override fun init(
        context: Context,
        activityResultCaller: ActivityResultCaller,
        onDenied: (List<DeniedRequirement>) -> Unit
    ) {
    }

}
