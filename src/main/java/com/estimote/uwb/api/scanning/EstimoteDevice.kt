/*
 * Holds one found device: a required id plus an optional timestamp, Bluetooth handle and RSSI.
 */
package com.estimote.uwb.api.scanning

import android.bluetooth.BluetoothDevice

data class EstimoteDevice(val deviceId: String,
                          val timestamp: String? = null,
                          val device: BluetoothDevice? = null,
                          val rssi: Int? = null)
