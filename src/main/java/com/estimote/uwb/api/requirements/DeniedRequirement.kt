/*
 * Lists the conditions that can block UWB use and maps denied Android permissions onto them.
 */
package com.estimote.uwb.api.requirements

enum class DeniedRequirement {
  LocationDisabled, BluetoothPermission, BluetoothDisabled, UWBPermission, HasUWBFeature;

  companion object {
    /**
     * Bluetooth scan and connect both map to BluetoothPermission; any other permission throws
     * IllegalArgumentException.
     */
    internal fun fromManifestPermission(permission: String) = when (permission) {
      android.Manifest.permission.BLUETOOTH_SCAN -> BluetoothPermission
      android.Manifest.permission.BLUETOOTH_CONNECT -> BluetoothPermission
      android.Manifest.permission.UWB_RANGING -> UWBPermission
      else -> throw IllegalArgumentException("$permission should never be requested!")
    }
  }
}
