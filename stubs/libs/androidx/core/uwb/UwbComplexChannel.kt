// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

/** The channel and preamble index a UWB session uses. */
data class UwbComplexChannel(val channel: Int, val preambleIndex: Int)
