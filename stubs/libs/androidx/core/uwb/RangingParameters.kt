// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

/** The parameters of a ranging session. */
class RangingParameters(
    val uwbConfigType: Int,
    val sessionId: Int,
    val subSessionId: Int,
    val sessionKeyInfo: ByteArray?,
    val subSessionKeyInfo: ByteArray?,
    val complexChannel: UwbComplexChannel?,
    val peerDevices: List<UwbDevice>,
    val updateRateType: Int
)
