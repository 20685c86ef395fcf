/*
 * Groups one scan's nearby beacons with the last callback beacon name and the callback count.
 */
package com.belsator.model

data class BeaconScannerResult(val nearbyBeacons: List<NearbyBeacon>,
                          val bluetoothCallbackLastBeaconName: String,
                          val bluetoothCallbackCount: Int
)
