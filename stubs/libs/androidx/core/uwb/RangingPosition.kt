// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

/** The position of a peer device; [distance] is in meters, or null when not measured. */
class RangingPosition(val distance: RangingMeasurement?)
