// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb.exceptions

/** Thrown when UWB is turned off. */
class UwbServiceNotAvailableException(message: String) : Exception(message)
