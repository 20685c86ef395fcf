package com.estimote.uwb.api.scanning

/** Scanning results sent back to the user. */
sealed class EstimoteUWBScanResult() {
  /**
   * A single shared instance carrying no data, unlike the other results.
   */
  object ScanNotStarted : EstimoteUWBScanResult()
  data class Error(val errorCode: Int) : EstimoteUWBScanResult()
  data class Devices(val devices: List<EstimoteDevice>) : EstimoteUWBScanResult()
}
