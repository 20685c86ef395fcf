/*
 * Implements the public UWB manager by tying together a requirements wizard, a BLE scanner wrapper
 * and a connection repository. Scanning starts when the wizard grants requirements after init, or
 * from startDeviceScanning when the wizard throws and nothing is missing. The scanner feeds the
 * shared callback, and uwbDevices folds the callback's results into a deduplicated device list
 * sorted by id. Connections run either in the local main-thread scope or in the caller's
 * coroutine, and ranging results come straight from the repository.
 */
package com.estimote.uwb.internals

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.Log
import androidx.activity.result.ActivityResultCaller
import com.estimote.uwb.api.EstimoteUWBManager
import com.estimote.uwb.api.ranging.EstimoteUWBRangingResult
import com.estimote.uwb.api.requirements.DeniedRequirement
import com.estimote.uwb.api.requirements.InitializationError
import com.estimote.uwb.api.requirements.MissingRequirementsException
import com.estimote.uwb.api.scanning.EstimoteDevice
import com.estimote.uwb.api.scanning.EstimoteUWBScanResult
import com.estimote.uwb.internals.connection.ConnectionRepository
import com.estimote.uwb.internals.connection.DiscoveredBluetoothDevice
import com.estimote.uwb.internals.requirements.RequirementsWizard
import com.estimote.uwb.internals.scanning.EstimoteBleScannerWrapper
import com.estimote.uwb.internals.scanning.EstimoteScanDeviceResult
import com.estimote.uwb.internals.scanning.EstimoteUWBScanCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

internal class EstimoteUWBManagerImpl(
    private val repository: ConnectionRepository,
    private val requirementsWizard: RequirementsWizard,
    private val callback: EstimoteUWBScanCallback,
) : EstimoteUWBManager {

    /**
     * Replaced on each startScan; until a scan has started, stopDeviceScanning does nothing.
     */
    private var estimoteBleScanner: EstimoteBleScannerWrapper? = null
    private val coroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key)
    /**
     * Coroutines launched by connect run on the main dispatcher, and their failures are only
     * logged.
     */
    private val localScope = CoroutineScope(Dispatchers.Main + coroutineExceptionHandler)

    override val rangingResult: Flow<EstimoteUWBRangingResult>
        get() = repository.rangingResult

    override val uwbDevices: Flow<EstimoteUWBScanResult> get() {
        // Each collector gets its own accumulator, starting from ScanNotStarted.
        return callback.scanDeviceResults.scan<EstimoteScanDeviceResult, EstimoteUWBScanResult>(
            initial = EstimoteUWBScanResult.ScanNotStarted
        ) { accumulator, value ->
            when (value) {
                is EstimoteScanDeviceResult.Device -> {
                    // A non-Devices accumulator is discarded, e.g. after an Error the next device
                    // B yields Devices([B]).
                    val newList = (accumulator as? EstimoteUWBScanResult.Devices)?.let { devices ->
                        updateList(devices.devices, value.device)
                    } ?: listOf(value.device)

                    EstimoteUWBScanResult.Devices(newList)
                }

                is EstimoteScanDeviceResult.Error -> EstimoteUWBScanResult.Error(value.errorCode)
                EstimoteScanDeviceResult.ScanNotStarted -> EstimoteUWBScanResult.ScanNotStarted
            }
        }
    }

    private fun updateList(
        list: List<EstimoteDevice>,
        device: EstimoteDevice
    ): List<EstimoteDevice> {
        // Drops any entry sharing the deviceId, appends the new one and re-sorts: [1, 3] plus 2
        // gives [1, 2, 3].
        return list.filter { it.deviceId != device.deviceId }
            .plus(device)
            .sortedWith(DeviceIdComparator())
    }

    override fun init(
        context: Context,
        activityResultCaller: ActivityResultCaller,
        onDenied: (List<DeniedRequirement>) -> Unit
    ) {
        // Scanning starts only from the granted callback; denials go to the caller unchanged.
        requirementsWizard.initRequirementsWizard(context, activityResultCaller,
            onGranted = {
                startScan(context)
            }, onDenied = onDenied
        )
    }

    override fun connect(bluetoothDevice: BluetoothDevice, context: Context) {
        // Returns immediately; the connection proceeds in the local scope.
        localScope.launch {
            repository.start(
                discoveredBluetoothDevice = DiscoveredBluetoothDevice(bluetoothDevice = bluetoothDevice),
                context = context
            )
        }
    }

    /**
     * Runs in the caller's coroutine, so disconnectDevice cannot cancel it.
     */
    override suspend fun connectSuspend(bluetoothDevice: BluetoothDevice, context: Context) {
        repository.start(
            discoveredBluetoothDevice = DiscoveredBluetoothDevice(bluetoothDevice = bluetoothDevice),
            context = context
        )
    }

    override fun disconnectDevice() {
        // Cancels only the jobs launched by connect; the scope itself stays usable for later
        // calls.
        localScope.coroutineContext.cancelChildren()
        repository.allowConnecting(true)

    }

    override fun startDeviceScanning(context: Context) {
        try {
            requirementsWizard.launch(context)
        } catch (ie: InitializationError) {
            val missingRequirements = requirementsWizard.getMissingRequirements(context)
            if (missingRequirements.contains(DeniedRequirement.HasUWBFeature)) {
                Log.e("EstimoteUWBManager", "Device does not have UWB feature. This sdk can't be used on this device.")
                return
            }
            if (missingRequirements.isNotEmpty()) {
                throw MissingRequirementsException(missingRequirements)
            }
            startScan(context)
        }
    }

    override fun stopDeviceScanning() {
        estimoteBleScanner?.stopScan(callback)
    }

    private fun startScan(context: Context) {
        val bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // A new wrapper is built each time, around the current adapter's BLE scanner.
        estimoteBleScanner = EstimoteBleScannerWrapper(bluetoothAdapter.bluetoothLeScanner)
        estimoteBleScanner?.startScan(callback)
    }
}
