/*
 * Feeds hand-built BLE advertisements to the UWB manager's device scan and to its parser under
 * Robolectric. advert packs service data behind a 16-bit service UUID into a raw scan record.
 * startScanning meets every requirement, starts collecting uwbDevices on the main dispatcher,
 * starts the scan, checks the one active scan's service UUID filter and returns its callback.
 * deliver calls that callback and then idles the main looper, so collected emissions reach seen.
 * The tests check which adverts are kept, how the id is written, ordering and replacement in the
 * device list, error emissions, and that the list starts empty again after a failure.
 */
package com.estimote.uwb

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Looper
import android.os.ParcelUuid
import androidx.test.core.app.ApplicationProvider
import com.estimote.uwb.api.EstimoteUWBFactory
import com.estimote.uwb.api.EstimoteUWBManager
import com.estimote.uwb.api.scanning.EstimoteDevice
import com.estimote.uwb.api.scanning.EstimoteUWBScanResult
import com.estimote.uwb.internals.scanning.EstimoteUwbParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EstimoteUWBDeviceScanTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    private val device = adapter.getRemoteDevice("00:11:22:33:44:55")

    /** Estimote service data (UUID fe9a): [id] at bytes 1-3 and [uwbByte] at byte 17, [size] bytes long. */
    private fun advert(id: ByteArray, uwbByte: Int = 12, size: Int = 18, rssi: Int = -60, uuid: Int = 0xFE9A): ScanResult {
        // The id lands at offset 1, and byte 17 is written only when the data has more than 17
        // bytes, so size 17 yields data without it.
        val data = ByteArray(size).also { id.copyInto(it, 1); if (size > 17) it[17] = uwbByte.toByte() }
        // One AD structure: a length byte counting type, two UUID bytes and the data (3 + size),
        // AD type 0x16 for 16-bit-UUID service data, then the UUID low byte first, so 0xFE9A is
        // sent as 0x9A, 0xFE.
        val record = byteArrayOf((3 + size).toByte(), 0x16, uuid.toByte(), (uuid shr 8).toByte()) + data
        return ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 2_000_000_000L)
    }

    /**
     * Each Int is narrowed with toByte, so values above 127 such as 0xAB wrap into negative bytes.
     */
    private fun id(vararg bytes: Int) = ByteArray(bytes.size) { bytes[it].toByte() }

    /** Starts a device scan on a UWB phone with every requirement met; returns the scan's callback. */
    private fun startScanning(manager: EstimoteUWBManager, seen: MutableList<EstimoteUWBScanResult>): ScanCallback {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_UWB, true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.UWB_RANGING)
        shadowOf(adapter).setEnabled(true)
        // The collector runs on the main dispatcher, so its additions to seen happen only when the
        // main looper is idled.
        CoroutineScope(Dispatchers.Main).launch { manager.uwbDevices.collect { seen += it } }
        manager.startDeviceScanning(app)
        // single() also asserts that exactly one scan was started.
        val scan = shadowOf(adapter.bluetoothLeScanner).activeScans.single()
        assertEquals(
            listOf(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000fe9a-0000-1000-8000-00805f9b34fb")).build()),
            scan.scanFilters()
        )
        return scan.scanCallback()!!
    }

    private fun ScanCallback.deliver(result: ScanResult) {
        onScanResult(ScanSettingsCallbackType, result)
        // Idling after each delivery lets the main-dispatcher collector record the emission before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scansForUwbDevicesUntilStopped() {
        val manager = EstimoteUWBFactory.create()
        val seen = mutableListOf<EstimoteUWBScanResult>()
        val callback = startScanning(manager, seen)

        callback.deliver(advert(id(0xAB, 0xCD, 0xEF)))
        // The id bytes come back as the upper-case hex string "ABCDEF", with the advert's RSSI of
        // -60.
        val devices = EstimoteUWBScanResult.Devices(listOf(EstimoteDevice("ABCDEF", "2", device, -60)))
        assertEquals(devices, seen.last())
        val count = seen.size
        callback.deliver(advert(id(0x12, 0x34, 0x56), uwbByte = 3))
        // An advert with 3 at byte 17 is dropped, so nothing new is emitted.
        assertEquals(count, seen.size)

        callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        shadowOf(Looper.getMainLooper()).idle()
        // A scan failure is emitted as an Error carrying the same code.
        assertEquals(EstimoteUWBScanResult.Error(ScanCallback.SCAN_FAILED_INTERNAL_ERROR), seen.last())

        manager.stopDeviceScanning()
        assertTrue(shadowOf(adapter.bluetoothLeScanner).activeScans.isEmpty())
    }

    @Test
    fun parserKeepsOnlyUwbDevicesAndReadsTheIdAsHex() {
        val parser = EstimoteUwbParser()
        // Each byte becomes two upper-case hex digits, with a leading zero kept, so 0x0A, 0xBC,
        // 0xF0 gives "0ABCF0".
        assertEquals("0ABCF0", parser.parse(advert(id(0x0A, 0xBC, 0xF0)))?.deviceId)
        // The parser returns null when byte 17 is 11, when the data is too short to have byte 17,
        // or when the service UUID differs.
        assertNull(parser.parse(advert(id(1, 2, 3), uwbByte = 11)))
        assertNull(parser.parse(advert(id(1, 2, 3), size = 17)))
        assertNull(parser.parse(advert(id(1, 2, 3), uuid = 0xFEAA)))
    }

    @Test
    fun deviceListKeepsTheLatestPerIdSortedAndRestartsAfterAnError() {
        val manager = EstimoteUWBFactory.create()
        val seen = mutableListOf<EstimoteUWBScanResult>()
        val callback = startScanning(manager, seen)
        callback.deliver(advert(id(0xCC, 0, 0)))
        callback.deliver(advert(id(0xAA, 0, 0)))
        callback.deliver(advert(id(0xBB, 0, 0)))
        callback.deliver(advert(id(0xAA, 0, 0), rssi = -40))
        val list = (seen.last() as EstimoteUWBScanResult.Devices).devices
        // Devices are sorted by id, and a repeated id replaces its entry, so AA0000 shows the
        // newer RSSI of -40 only once.
        assertEquals(listOf("AA0000" to -40, "BB0000" to -60, "CC0000" to -60), list.map { it.deviceId to it.rssi })

        callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        shadowOf(Looper.getMainLooper()).idle()
        callback.deliver(advert(id(0xBB, 0, 0)))
        // After the failure, the list holds only devices seen since then.
        assertEquals(listOf("BB0000"), (seen.last() as EstimoteUWBScanResult.Devices).devices.map { it.deviceId })
    }

    private companion object {
        const val ScanSettingsCallbackType = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES
    }
}
