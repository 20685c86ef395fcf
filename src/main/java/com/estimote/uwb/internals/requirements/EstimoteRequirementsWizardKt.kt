@file:JvmName("EstimoteRequirementsWizardKt")

package com.estimote.uwb.internals.requirements

import android.Manifest
import android.os.Build

/**
 * System feature name passed to hasSystemFeature; when it is absent the device is reported as
 * HasUWBFeature.
 */
internal const val UwbFeatureName = "android.hardware.uwb"

internal val ManifestPermissions: List<String> = listOf(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_CONNECT,
    Manifest.permission.UWB_RANGING,
).apply {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) plus(Manifest.permission.NEARBY_WIFI_DEVICES)
}
