/*
 * Records one scan reading; only beaconName is nullable and reassignable.
 */
package com.belsator.model

data class ScanDevice(
    var beaconName: String?,
    val rssi: Int,
    val timeInMillis: Long,
    val distance: Double,
    )
