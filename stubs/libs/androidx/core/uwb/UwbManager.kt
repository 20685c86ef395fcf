// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

import android.content.Context
import androidx.core.uwb.exceptions.UwbHardwareNotAvailableException

/** Entry point for UWB sessions. */
interface UwbManager {

    /** Throws [UwbHardwareNotAvailableException] when the device has no UWB hardware. */
    suspend fun controleeSessionScope(): UwbControleeSessionScope

    /** Throws [UwbHardwareNotAvailableException] when the device has no UWB hardware. */
    suspend fun controllerSessionScope(): UwbControllerSessionScope

    companion object {
        /**
         * Returns a manager for a device without UWB hardware, so every session scope request
         * fails as it would on a phone that has none.
         */
        @JvmStatic
        fun createInstance(context: Context): UwbManager = NoHardwareUwbManager
    }
}

private object NoHardwareUwbManager : UwbManager {
    override suspend fun controleeSessionScope(): UwbControleeSessionScope =
        throw UwbHardwareNotAvailableException("UWB hardware is not available on this device.")

    override suspend fun controllerSessionScope(): UwbControllerSessionScope =
        throw UwbHardwareNotAvailableException("UWB hardware is not available on this device.")
}
