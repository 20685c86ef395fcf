/*
 * Collects beacon sightings from a Bluetooth LE scan and, on devices that support it, from UWB
 * ranging, and turns them into two streams for observers. Both sources write the latest reading
 * for each address into one device map. For beacons named in the current scenario, they also add a
 * NearbyBeacon record to a shared queue. Two interval timers drain that queue: the display timer
 * emits a snapshot of the whole queue, and the upload timer emits and removes only records older
 * than 15 seconds. start must run before any scan callback or timer fires, because those paths
 * read the scenario and phone information it sets.
 */
package com.belsator.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.ParcelUuid

import com.estimote.uwb.api.EstimoteUWBManager
import com.estimote.uwb.api.ranging.EstimoteUWBRangingResult
import com.estimote.uwb.api.requirements.MissingRequirementsException
import com.estimote.uwb.api.scanning.EstimoteDevice
import com.estimote.uwb.api.scanning.EstimoteUWBScanResult
import com.belsator.model.BeaconScannerResult
import com.belsator.model.NearbyBeacon
import com.belsator.model.ScanDevice
import com.belsator.model.ScenarioData
import com.belsator.support.Constant
import com.belsator.support.IntervalTimer
import com.belsator.utils.Formatters
import com.belsator.utils.Utils

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.ConcurrentLinkedQueue

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Acts as its own ScanCallback, so passing this to startScan and stopScan ties BLE results to this
 * single app-wide instance.
 */
@Singleton
class BeaconManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val estimoteUWBManager: EstimoteUWBManager
): ScanCallback() {
    /**
     * Looked up only on first use, which happens through isBluetoothEnabled or start.
     */
    private val bluetoothAdapter: BluetoothAdapter by lazy {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        manager.adapter
    }
    private val bleScanner: BluetoothLeScanner by lazy { bluetoothAdapter.bluetoothLeScanner }

    /**
     * With replay 0, collectors see only values emitted after they subscribe. Because overflow
     * drops the oldest value, tryEmit never suspends and reports success even when a slow
     * collector loses older values.
     */
    private val _beaconScannerResult = MutableSharedFlow<BeaconScannerResult>(
        replay = 0, // No replay of previous values
        extraBufferCapacity = 10, // Buffer capacity
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Drop oldest when the buffer is full
    )
    val beaconScannerResult: SharedFlow<BeaconScannerResult> = _beaconScannerResult.asSharedFlow()

    private val _beaconLogs = MutableSharedFlow<List<NearbyBeacon>>(
        replay = 0, // No replay of previous values
        extraBufferCapacity = 10, // Buffer capacity
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Drop oldest when the buffer is full
    )
    val beaconLogs: SharedFlow<List<NearbyBeacon>> = _beaconLogs.asSharedFlow()

    /**
     * BLE entries are keyed by the address with colons removed. UWB entries use the address text
     * exactly as the device reports it.
     */
    private val _scannedDeviceHashMap = HashMap<String,ScanDevice>()
    /**
     * Each read builds a fresh immutable copy, so callers hold a snapshot that later scan results
     * do not change.
     */
    val scannedDeviceHashMap: ImmutableMap<String, ScanDevice>
        get() = _scannedDeviceHashMap.toImmutableMap()

    /**
     * Filled from UWB scan results and pruned on peer disconnect. A ranging position is used only
     * if its device is found here.
     */
    private val uwbDevices: MutableSet<EstimoteDevice> = mutableSetOf()

    private val scope = CoroutineScope(Dispatchers.Main)
    private val uwbScanningJobs = mutableListOf<Job>()

    /**
     * Counts every BLE callback that carries a device name, including ones later skipped for a
     * weak signal. Only stop resets it.
     */
    private var bluetoothCallbackCount = 0
    private var bluetoothCallbackLastBeaconName = ""

    private lateinit var scenarioData: ScenarioData
    private lateinit var phoneInformation: String

    private var displayTimer: IntervalTimer? = null
    private var uploadTimer: IntervalTimer? = null

    /**
     * Records wait here until the upload timer removes them. The display timer reads them without
     * removing anything.
     */
    private var nearbyBeaconsQueue = ConcurrentLinkedQueue<NearbyBeacon>()

    var isScanning = false
    private set

    val isBluetoothEnabled: Boolean get() = bluetoothAdapter.isEnabled

    /*
    ***************************************************************************************************
                                          Scanning Control Methods
    ***************************************************************************************************
     */
    fun start(scenarioData: ScenarioData, phoneInformation: String, scanOnlyCompatibleDevices: Boolean = false) {
        // Both must be set before scanning begins, since scan callbacks and timer callbacks read
        // them to build records.
        this.scenarioData = scenarioData
        this.phoneInformation = phoneInformation

        // A null filter list means every advertising device is reported. With the flag set, there
        // is one filter per UUID, and a device matching any of them passes.
        var scanFilters: List<ScanFilter>? = null
        if(scanOnlyCompatibleDevices) {
            scanFilters = BLE_SERVICE_UUIDS.map {
                ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(it)).build()
            }
        }

        bleScanner.startScan(scanFilters, SCAN_SETTINGS, this)
        isScanning = true

        // Display and upload intervals come from the scenario config and run independently of each
        // other.
        displayTimer = IntervalTimer(scenarioData.config.displayInterval.toLong(), ::emitBeaconScannerResult)
        displayTimer?.start()

        uploadTimer = IntervalTimer(scenarioData.config.uploadInterval.toLong(), ::prepareNearbyBeaconsToBeUploaded)
        uploadTimer?.start()

        // The UWB path is tried only when the system reports the UWB feature; BLE scanning runs
        // either way.
        if (!isUwbSupported()) {
            Timber.d("$$$$$ UWB not supported")
        } else {
            startUwbScanning()
        }
    }

    private fun isUwbSupported(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_UWB)
    }

    fun stop() {
        // Collector jobs are cancelled and forgotten first, so a later start does not pile up
        // duplicate collectors.
        uwbScanningJobs.forEach { it.cancel() }
        uwbScanningJobs.clear()
        estimoteUWBManager.stopDeviceScanning()

        bleScanner.stopScan(this)
        isScanning = false

        // Only the device map is cleared here. The queue and the UWB device set keep their
        // contents across a stop and the next start.
        _scannedDeviceHashMap.clear()

        displayTimer?.stop()
        uploadTimer?.stop()

        bluetoothCallbackCount = 0
    }

    /*
    ***************************************************************************************************
                                          Queue Management Methods
    ***************************************************************************************************
     */
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)

        // Results without a device name are ignored entirely and are not counted.
        val deviceName = result.device?.name ?: return

        bluetoothCallbackCount += 1
        // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        val macAddress = result.device.address.replace(":", "")

        // Readings at or below -150 are dropped after being counted, so they never reach the map
        // or the queue.
        if(result.rssi <= -150) return

        // Calibration values come from the matching scenario beacon if there is one; otherwise the
        // Constant defaults are used.
        val scenarioBeacon = Utils.getBeaconFromScenarioIfAvailable(deviceName, scenarioData)
        val defaultRssi = scenarioBeacon?.rssi1meter?.toDouble() ?: Constant.DEFAULT_RSSI1METER
        val envFactor = scenarioBeacon?.envfactor ?: Constant.DEFAULT_ENV_FACTOR
        val distance = Utils.calcDistance(result.rssi.toDouble(), defaultRssi, envFactor)

        // The distance is formatted and parsed back, so the map stores it rounded the way
        // DECIMAL_FORMATTER formats it.
        _scannedDeviceHashMap[macAddress] = ScanDevice(deviceName, result.rssi, System.currentTimeMillis(), Formatters.DECIMAL_FORMATTER.format(distance).toDouble())

        // Devices outside the scenario appear only in the map and are never queued for display or
        // upload.
        if(doesDeviceBelongsToScenario(deviceName)) {
            bluetoothCallbackLastBeaconName = deviceName
            addSensorBeaconToQueue(beacon = deviceName, rssi = result.rssi)
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        Timber.d("$$$$$ Scanning failed ..." + errorCode)
    }

    internal fun addSensorBeaconToQueue(beacon: String, rssi: Int) {
        // The record id is always 0. The millis value is what the upload timer's 15-second age
        // check uses.
        val beaconLog = NearbyBeacon(
            0,
            scenarioData.scenario.id,
            phoneInformation,
            beacon,
            Utils.getCurrentDateInISO(),
            System.currentTimeMillis(),
            rssi
        )
        nearbyBeaconsQueue.add(beaconLog)
    }

    internal fun prepareNearbyBeaconsToBeUploaded(){
        // Skipping an empty queue avoids emitting an empty upload list.
        if(nearbyBeaconsQueue.size > 0) {
            val currentTime = System.currentTimeMillis()

            // Both the filter and removeAll use the same currentTime. For example, at currentTime
            // 100000, a record at 80000 (age 20000) is emitted and removed, while one at 90000
            // (age 10000) stays for a later tick.
            val nearbyBeacons: List<NearbyBeacon> = nearbyBeaconsQueue.filter {
                currentTime - it.millis > 15000
            }

            nearbyBeaconsQueue.removeAll {
                currentTime - it.millis > 15000
            }
            // The emitted list can still be empty when every queued record is 15 seconds old or
            // younger.
            Timber.d("emitNearbyBeaconsToBeUploaded Emit Result = ${_beaconLogs.tryEmit(nearbyBeacons)}")
        }
    }

    internal fun emitBeaconScannerResult() {
        // The copy keeps later additions out of the emitted list, and the records stay queued for
        // upload.
        val nearbyBeacons: List<NearbyBeacon> = nearbyBeaconsQueue.toList()
        if(nearbyBeacons.isEmpty()) return
        Timber.d("emitBeaconScannerResult Emit Result = ${_beaconScannerResult.tryEmit(BeaconScannerResult(nearbyBeacons, bluetoothCallbackLastBeaconName, bluetoothCallbackCount))}")
    }

    /**
     * An exact, case-sensitive name match against the scenario's beacons. It returns true at the
     * first match.
     */
    internal fun doesDeviceBelongsToScenario(deviceName: String): Boolean {
        scenarioData.beacons.forEach{
            if(it.name == deviceName) return true
        }
        return false
    }

    /*
    ***************************************************************************************************
                                               UWB Methods
    ***************************************************************************************************
     */
    private fun startUwbScanning(){
        // If requirements are missing, it returns before launching any collectors, and BLE
        // scanning carries on alone.
        try {
            estimoteUWBManager.startDeviceScanning(context)
        } catch (e: MissingRequirementsException) {
            Timber.d("$$$$$ UWB requirements missing: ${e.missingPermissions}")
            return
        }
        // This first collector only records which UWB devices have been discovered; positions are
        // handled by the second.
        uwbScanningJobs.add(scope.launch {
            estimoteUWBManager.uwbDevices.collect {
                if (it is EstimoteUWBScanResult.Devices) {
                    uwbDevices.addAll(it.devices)

                    Timber.d("$$$$$ UWB Devices: ${it.devices}")
                }
            }
        })

        uwbScanningJobs.add(scope.launch {
            estimoteUWBManager.rangingResult.collect {
                if (it == EstimoteUWBRangingResult.Initiated) {
                    // Nothing to do until positions arrive
                } else if (it is EstimoteUWBRangingResult.Error) {
                    Timber.e(it.message)
                } else if (it is EstimoteUWBRangingResult.PeerDisconnected) {
                    // Disconnected peers are matched by their address text and removed, so later
                    // positions for them are ignored.
                    uwbDevices.removeAll { device -> device.device?.address == it.device.address.toString() }
                } else if (it is EstimoteUWBRangingResult.Position) {
                    // A position for a device not yet seen in scan results is dropped.
                    val device: EstimoteDevice? =
                        uwbDevices.firstOrNull { x -> it.device.address.toString() == x.device?.address }
                    device?.let { uwbDevice ->
                        val macAddress = uwbDevice.device?.address.toString()
                        // Missing distance, rssi or name fall back to the FAR_AWAY and UNKNOWN
                        // constants. A device with no name is therefore stored as "Unknown", which
                        // matches no scenario beacon unless the scenario uses that name.
                        val distance = it.position.distance?.value?.toDouble() ?: FAR_AWAY_DISTANCE
                        val rssi = uwbDevice.rssi ?: FAR_AWAY_RSSI
                        val deviceName = uwbDevice.device?.name ?: UNKNOWN_BEACON_NAME

                        _scannedDeviceHashMap[macAddress] =
                            ScanDevice(deviceName, rssi, System.currentTimeMillis(), distance)

                        // This queues records the same way the BLE path does, but it does not
                        // increase bluetoothCallbackCount.
                        if (doesDeviceBelongsToScenario(deviceName)) {
                            bluetoothCallbackLastBeaconName = deviceName
                            addSensorBeaconToQueue(deviceName, rssi)
                        }
                    }
                }
            }
        })
    }

    companion object{
        /**
         * Low-latency mode is applied to every BLE scan this class starts.
         */
        private val SCAN_SETTINGS = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

        /**
         * Used only when start is called with scanOnlyCompatibleDevices set to true.
         */
        private val BLE_SERVICE_UUIDS: Set<String> = setOf(
            ESTIMOTE_SERVICE_UUID,
            FEASYCOM_BEACON_SERVICE_UUID_1,
            FEASYCOM_BEACON_SERVICE_UUID_2
        )

        const val UNKNOWN_BEACON_NAME = "Unknown"
        const val FAR_AWAY_RSSI = -500
        const val FAR_AWAY_DISTANCE = 5.0

        private const val ESTIMOTE_SERVICE_UUID = "0000fe9a-0000-1000-8000-00805f9b34fb"
        private const val FEASYCOM_BEACON_SERVICE_UUID_1 = "0000fef5-0000-1000-8000-00805f9b34fb"
        private const val FEASYCOM_BEACON_SERVICE_UUID_2 = "0000feaa-0000-1000-8000-00805f9b34fb"
    }
}
