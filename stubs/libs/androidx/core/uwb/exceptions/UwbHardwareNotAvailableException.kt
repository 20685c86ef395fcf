// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb.exceptions

/** Thrown when the device has no UWB hardware. */
class UwbHardwareNotAvailableException(message: String) : Exception(message)
