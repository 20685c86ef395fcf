/*
 * Turns BLE scan callbacks into one observable state. Each scan result is parsed, and only results
 * the parser accepts replace the current value as a Device, while a scan failure replaces it with
 * an Error. Collectors see ScanNotStarted until the first accepted result or failure, and after
 * that only the latest value.
 */
package com.estimote.uwb.internals.scanning

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Custom implementation of [ScanCallback]. Defines behaviors depending on ble_core scanResult.
 */
class EstimoteUWBScanCallback : ScanCallback() {
    private val _scanDeviceResults = MutableStateFlow<EstimoteScanDeviceResult>(
        EstimoteScanDeviceResult.ScanNotStarted
    )
    internal val scanDeviceResults: Flow<EstimoteScanDeviceResult> = _scanDeviceResults.asStateFlow()
    private val parser = EstimoteUwbParser()

    @SuppressLint("MissingPermission")
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        result ?: return
        val parsedResult = parser.parse(result)
        // The parser returns null for results that lack the Estimote service data or the UWB
        // marker byte, so such results leave the previous value unchanged.
        parsedResult?.let {
            _scanDeviceResults.value = EstimoteScanDeviceResult.Device(it)
        }
    }

    override fun onScanFailed(errorCode: Int) {
        _scanDeviceResults.value = EstimoteScanDeviceResult.Error(errorCode)
    }
}
