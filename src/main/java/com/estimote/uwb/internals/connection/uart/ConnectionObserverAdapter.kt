/*
 * Bridges the BLE library's ConnectionObserver callbacks into StateFlows that coroutine code can
 * await. The status starts as ConnectingResult. It becomes SuccessResult only at onDeviceReady,
 * and DisconnectedResult carrying the reason on a failed connect or a disconnect.
 * onDeviceConnected and onDeviceDisconnecting leave it unchanged. data stays null until setValue
 * is first called.
 */
package com.estimote.uwb.internals.connection.uart

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * Turns the BLE manager's connection events into [status], and keeps the latest value the manager
 * sets in [data].
 */
internal class ConnectionObserverAdapter<T> : ConnectionObserver {
    private val _status = MutableStateFlow<ConnectionStatus>(ConnectingResult)
    val status: StateFlow<ConnectionStatus> = _status.asStateFlow()

    private val _data = MutableStateFlow<T?>(null)
    val data: StateFlow<T?> = _data.asStateFlow()

    fun setValue(value: T) {
        _data.value = value
    }

    override fun onDeviceConnecting(device: BluetoothDevice) {
        _status.value = ConnectingResult
    }

    /**
     * The status is left unchanged here, so it stays ConnectingResult until onDeviceReady reports
     * the device ready.
     */
    override fun onDeviceConnected(device: BluetoothDevice) {
    }

    override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
        _status.value = DisconnectedResult(reason)
    }

    override fun onDeviceReady(device: BluetoothDevice) {
        _status.value = SuccessResult
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
    }

    /**
     * DisconnectedResult is a data class and StateFlow skips equal values, so a second disconnect
     * with the same reason emits nothing new.
     */
    override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
        _status.value = DisconnectedResult(reason)
    }
}
