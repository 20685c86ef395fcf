// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

/** A UWB device, identified by its address. */
data class UwbDevice(val address: UwbAddress) {
    companion object {
        @JvmStatic
        fun createForAddress(address: ByteArray): UwbDevice = UwbDevice(UwbAddress(address))
    }
}
