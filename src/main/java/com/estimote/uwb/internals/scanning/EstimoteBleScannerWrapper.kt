package com.estimote.uwb.internals.scanning

import android.annotation.SuppressLint
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.ParcelUuid

/**
 * Must match EstimoteServiceParcelUUID in the parser; if they differ, filtered results carry no
 * service data the parser reads and every result is dropped.
 */
private const val EstimoteServiceUUID = "0000fe9a-0000-1000-8000-00805f9b34fb"

/**
 * Wrapper to encapsulate functions of BLE scanner
 * @param bleScanner the instance of [BluetoothLeScanner]
 */
class EstimoteBleScannerWrapper(private val bleScanner: BluetoothLeScanner) {
    /**
     * filters defining which service will be found during scanning
     */
    private val filters = listOf(
        ScanFilter.Builder()
            .setServiceUuid(ParcelUuid.fromString(EstimoteServiceUUID))
            .build()
    )

    /**
     * scan settings defining the scan mode used during scanning
     */
    private val scanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        .build()

    /**
     * Starts BLE scanning for devices with Estimote service.
     * @param callback the object returns ble_core scanResult
     */
    @SuppressLint("MissingPermission")
    fun startScan(callback: ScanCallback) {
        // The callback must hold the scan permission, since the lint check is suppressed here.
        // Low-latency mode scans at the highest duty cycle and so uses the most power.
        bleScanner.startScan(filters, scanSettings, callback)
    }

    /**
     * Stops BLE scanning
     * @param callback the object returns ble_core scanResult
     */
    @SuppressLint("MissingPermission")
    fun stopScan(callback: ScanCallback) {
        // Android identifies a scan by its callback, so pass the same instance given to startScan.
        bleScanner.stopScan(callback)
    }
}
