package com.estimote.uwb.internals.scanning

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import com.estimote.uwb.api.scanning.EstimoteDevice
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.TimeUnit

internal val EstimoteServiceParcelUUID: ParcelUuid =
    ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"))

/**
 * Position of the service data byte used to recognize UWB device.
 */
const val UwbDeviceBytePosition = 17

/**
 * When UwbDeviceByteValue is in UwbDeviceBytePosition Estimote device is UWB capable device
 */
const val UwbDeviceByteValue = 12

private const val HexChars = "0123456789ABCDEF"

/**
 * Parses [ScanResult] to [EstimoteDevice] by taking important information from service data field
 */
class EstimoteUwbParser {
    /**
     * Parses [ScanResult] to [EstimoteDevice]
     * @param result the object result of ble scanning
     * @return an [EstimoteDevice] when an EstimoteUWB device found, otherwise null
     */
    fun parse(result: ScanResult): EstimoteDevice? {
        // Results without service data for this UUID return null.
        val buffer = getEstimoteServiceDataBytes(result) ?: return null
        val isUwbDevice = !isNotUwbDevice(buffer = buffer)
        return if (isUwbDevice) {
            EstimoteDevice(
                deviceId = getDeviceId(buffer),
                timestamp = TimeUnit.NANOSECONDS.toSeconds(result.timestampNanos).toString(),
                device = result.device,
                rssi = result.rssi
            )
        } else {
            null
        }
    }

    private fun getEstimoteServiceDataBytes(scanResult: ScanResult): ByteBuffer? =
        scanResult
            .scanRecord?.getServiceData(EstimoteServiceParcelUUID)
            ?.let { ByteBuffer.wrap(it) }

    /**
     * An absolute get reads index 17 without moving the position. Data shorter than 18 bytes
     * throws, becomes null and counts as not UWB.
     */
    private fun isNotUwbDevice(buffer: ByteBuffer): Boolean =
        runCatching { buffer.get(UwbDeviceBytePosition) }.getOrNull() != UwbDeviceByteValue.toByte()

    private fun getDeviceId(buffer: ByteBuffer): String {
        val bluetoothId = ByteArray(3)
        // This moves the buffer position, which isNotUwbDevice does not rely on. The length check
        // above guarantees bytes 1 to 3 exist.
        buffer.position(1)
        buffer.get(bluetoothId, 0, 3)
        return toHex(bluetoothId)
    }

    /* Transform ByteArray into HexString */
    private fun toHex(bytes: ByteArray): String {
        val buffer = StringBuffer()
        for (byte in bytes) {
            // Bytes of 0x80 and above become negative ints, for example 0xAB gives -85. Masking
            // still yields indices 0 to 15, so 0xAB gives "AB" and three bytes give six
            // characters.
            val octet = byte.toInt()
            val firstIndex = (octet and 0xF0).ushr(4)
            val secondIndex = octet and 0x0F
            buffer.append(HexChars[firstIndex])
            buffer.append(HexChars[secondIndex])
        }
        return buffer.toString()
    }
}
