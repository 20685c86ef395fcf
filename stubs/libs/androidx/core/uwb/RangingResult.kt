// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

/** A ranging update about a peer device. */
sealed class RangingResult {
    abstract val device: UwbDevice

    /** A new position of the peer device. */
    class RangingResultPosition(override val device: UwbDevice, val position: RangingPosition) :
        RangingResult()

    /** The peer device left the session. */
    class RangingResultPeerDisconnected(override val device: UwbDevice) : RangingResult()
}
