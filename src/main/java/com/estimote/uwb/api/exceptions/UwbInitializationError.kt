/*
 * A closed set of UWB session initialization failures, each a singleton Throwable with a fixed
 * message, so a when over them can be exhaustive.
 */
package com.estimote.uwb.api.exceptions

sealed class UwbInitializationError(message: String) : Throwable(message) {
    object HardwareNotAvailable :
        UwbInitializationError("Uwb session initialization error! Hardware is not available on the device!")

    object ServiceNotAvailable :
        UwbInitializationError("Uwb session initialization error! Check if UWB connection is enabled on the device!")

    /**
     * Gives the same enable-UWB hint as ServiceNotAvailable.
     */
    object Timeout :
        UwbInitializationError("Uwb session initialization timeout error! Check if UWB connection is enabled on the device!")
}
