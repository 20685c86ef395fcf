package com.estimote.uwb.internals.scanning

import com.estimote.uwb.api.scanning.EstimoteDevice

/**
 * Defines result of scanning BLE devices through EstimoteUWB library
 */
sealed class EstimoteScanDeviceResult {

    /**
     * Received the EstimoteDevice
     * @param device the EstimoteDevice
     */
    data class Device(val device: EstimoteDevice): EstimoteScanDeviceResult()

    /**
     * Received the error code
     * @param errorCode the error code
     */
    data class Error(val errorCode: Int): EstimoteScanDeviceResult()

    /**
     * The scanner hasn't been started
     */
    object ScanNotStarted: EstimoteScanDeviceResult()
}
