/*
 * Runs a BLE UART link to an accessory and uses it to set up UWB ranging. On construction it
 * registers a connection observer, mirrors sent records into it, and once the connection reports
 * success within 6 seconds, writes a two-byte opening message to the RX characteristic. After the
 * services are validated, TX notifications are collected and dispatched on their first byte: type
 * 1 carries configuration that initializes the ranger and is answered with a starting message,
 * type 2 starts ranging, and type 3 is logged. Characteristics are found during service discovery
 * and cleared when the services become invalid, so a send made without them writes nothing.
 */
package com.estimote.uwb.internals.connection.uart

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log

import androidx.core.uwb.UwbAddress

import com.estimote.uwb.api.exceptions.ConnectionTimeout
import com.estimote.uwb.internals.connection.UART_RX_CHARACTERISTIC_UUID
import com.estimote.uwb.internals.connection.UART_SERVICE_UUID
import com.estimote.uwb.internals.connection.UART_TX_CHARACTERISTIC_UUID
import com.estimote.uwb.internals.ranging.UWBRanger
import com.estimote.uwb.internals.utils.TimeoutException
import com.estimote.uwb.internals.utils.timeout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ktx.asFlow
import no.nordicsemi.android.ble.ktx.suspend

internal class UARTManager(
    context: Context,
    private val scope: CoroutineScope,
    val ranger: UWBRanger
) : BleManager(context) {
    /**
     * Holds the history of sent messages; each completed write appends one INPUT record, and the
     * init collector pushes every new value into dataHolder.
     */
    private val uartData = MutableStateFlow(UARTData())
    val dataHolder = ConnectionObserverAdapter<UARTData>()
    private var rxCharacteristic: BluetoothGattCharacteristic? = null
    private var txCharacteristic: BluetoothGattCharacteristic? = null
    var canSendInitializationMessage = true

    override fun getGattCallback(): BleManagerGattCallback = UARTManagerGattCallback()

    /**
     * The empty body discards both the library's log output and this class's own log calls.
     */
    override fun log(priority: Int, message: String) {
    }

    override fun getMinLogPriority(): Int {
        return Log.VERBOSE
    }

    private inner class UARTManagerGattCallback : BleManagerGattCallback() {
        override fun initialize() {
            // The handler must be attached before notifications are enabled below, so no early
            // message is missed; collection runs on scope.
            setNotificationCallback(txCharacteristic).asFlow().handleTimeoutError()
                .map {
                    // The first byte of a notification selects the message type
                    when (it.value?.first()?.toInt()) {
                        1 -> {
                            sendStartingMessage(it.value!!)
                        }
                        2 -> {
                            ranger.startRanging()
                        }
                        3 -> {
                            log("Accessory UWB stopped!")
                        }
                        else ->
                            Log.e("UARTManager","Data received from device is not recognized!")
                    }
                }.flowOn(Dispatchers.IO).launchIn(scope)

            enableNotifications(txCharacteristic).enqueue()
        }

        /**
         * A TimeoutException is rethrown as ConnectionTimeout; the catch block rethrows nothing
         * else, so any other error ends the flow silently.
         */
        private fun <T> Flow<T>.handleTimeoutError() = timeout(10000).catch {
            if (it is TimeoutException)
                throw ConnectionTimeout
        }

        private fun getAccessoryAddress(data: ByteArray): ByteArray {
            log("Accessory Configuration Data received")
            // The last two bytes are the accessory address, e.g. [1, s1, s2, a1, a2] gives [a1,
            // a2].
            return data.takeLast(2).toByteArray()
        }

        private fun getStartingMessage(data: ByteArray, localAddress: UwbAddress): ByteArray {
            // The session id is every byte between the type byte and the address; a 7-byte message
            // gives indices 1 to 4, and a 3-byte one gives an empty id.
            val sessionId = data.copyOfRange(1, data.size - 2)
            val localAddressBytes = localAddress.address
            return byteArrayOf(0x0B) + sessionId + localAddressBytes
        }

        suspend fun sendStartingMessage(data: ByteArray) {
            // Three bytes is the minimum: one type byte plus a two-byte address.
            if (data.size < 3) {
                Log.e("UARTManager","Accessory Configuration Data received from device is too short!")
                return
            }
            val accessoryAddress = getAccessoryAddress(data)
            // The ranger must be initialized with the accessory address first, because the reply
            // needs the local address it returns.
            val localAddress = ranger.init(accessoryAddress)
            val message = getStartingMessage(data, localAddress)
            send(message)
        }

        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            var writeRequest = false
            var writeCommand = false
            gatt.getService(UART_SERVICE_UUID)?.apply {
                rxCharacteristic = getCharacteristic(UART_RX_CHARACTERISTIC_UUID)
                txCharacteristic = getCharacteristic(UART_TX_CHARACTERISTIC_UUID)
            }

            // A missing RX characteristic counts as having no properties, so both write flags end
            // up false.
            val rxProperties = rxCharacteristic?.properties ?: 0
            writeRequest = rxProperties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0
            writeCommand = rxProperties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE > 0

            // The link is usable only if both characteristics exist and RX accepts at least one
            // kind of write.
            return rxCharacteristic != null && txCharacteristic != null && (writeRequest || writeCommand)
        }

        override fun onServicesInvalidated() {
            rxCharacteristic = null
            txCharacteristic = null
        }
    }

    private fun log(message: String) {
        log(Log.VERBOSE, message)
    }

    private suspend fun send(byteArray: ByteArray) {
        this.rxCharacteristic?.let {
            writeCharacteristic(
                it,
                byteArray,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            ).suspend()
            // The record is appended only after the write completes.
            uartData.value = uartData.value.copy(uartData.value.messages + UARTRecord(
                byteArray.contentToString(),
                UARTRecordType.INPUT
            ))
        }
    }

    init {
        setConnectionObserver(dataHolder)
        uartData.onEach {
            dataHolder.setValue(it)
        }.launchIn(scope)

        scope.launch {
            // The launched coroutine waits up to 6000 ms for a SuccessResult; if none arrives, it
            // throws ConnectionTimeout and the opening message is never sent.
            withTimeoutOrNull(6000) {
                dataHolder.status.first { it is SuccessResult }
            } ?: throw ConnectionTimeout
            send(byteArrayOf(0x0A,0x01))
        }

    }
}
