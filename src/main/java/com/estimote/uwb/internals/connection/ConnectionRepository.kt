package com.estimote.uwb.internals.connection

import android.content.Context
import androidx.core.uwb.UwbManager
import com.estimote.uwb.api.ranging.EstimoteUWBRangingResult
import com.estimote.uwb.internals.connection.uart.DisconnectedResult
import com.estimote.uwb.internals.connection.uart.UARTManager
import com.estimote.uwb.internals.ranging.UWBRanger
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import no.nordicsemi.android.ble.ktx.suspend

/**
 * Holds one connection at a time to a UWB accessory: a UART link over BLE that drives a UWB ranger.
 */
internal class ConnectionRepository {
    private val ranger = MutableStateFlow<UWBRanger?>(null)
    private var connectingAllowed = true

    /**
     * Results of the ranger of the latest connection. Nothing is emitted before the first start.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val rangingResult: Flow<EstimoteUWBRangingResult> =
        ranger.filterNotNull().flatMapLatest { it.rangingResult }

    /** While false, [start] returns at once without connecting. */
    fun allowConnecting(allow: Boolean) {
        connectingAllowed = allow
    }

    /**
     * Connects to the device and suspends until it disconnects; cancelling the caller disconnects
     * it. New connections are refused meanwhile. A failed connection, and any error of the UART
     * exchange such as ConnectionTimeout, is thrown from here.
     */
    suspend fun start(discoveredBluetoothDevice: DiscoveredBluetoothDevice, context: Context) {
        if (!connectingAllowed) return
        allowConnecting(false)
        val uwbRanger = UWBRanger(UwbManager.createInstance(context))
        ranger.value = uwbRanger
        try {
            coroutineScope {
                val manager = UARTManager(context, this, uwbRanger)
                try {
                    manager.connect(discoveredBluetoothDevice.bluetoothDevice)
                        .useAutoConnect(false)
                        .suspend()
                    manager.dataHolder.status.first { it is DisconnectedResult }
                } finally {
                    // Also stops the manager's own coroutines, so this scope can complete.
                    manager.disconnect().enqueue()
                    coroutineContext.cancelChildren()
                }
            }
        } finally {
            allowConnecting(true)
        }
    }
}
