package com.estimote.uwb.internals.connection

import android.bluetooth.BluetoothDevice

/** The Bluetooth device the client asked to connect to. */
internal data class DiscoveredBluetoothDevice(val bluetoothDevice: BluetoothDevice)
