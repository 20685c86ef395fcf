package com.estimote.uwb.api.ranging

import androidx.core.uwb.RangingPosition
import androidx.core.uwb.UwbDevice

/**
 * Sealed, so a when over these cases is exhaustive without else. PeerDisconnected is not a data
 * class, so two instances for the same device are not equal.
 */
sealed class EstimoteUWBRangingResult {

    /**
     * Returned when the ranging is initiated with UwbDevice
     */
    object Initiated : EstimoteUWBRangingResult()

    /**
     * Position update of the UwbDevice; provides real-time ranging data
     */
    data class Position(
        val device: UwbDevice,
        val position: RangingPosition
    ) : EstimoteUWBRangingResult()

    /**
     * A callback that is invoked when a ranging session has been ended due to a peer device initiated the command
     */
    class PeerDisconnected(
        val device: UwbDevice
    ) : EstimoteUWBRangingResult()

    /**
     * These are result values, not throwables, despite the exception-like names. The fixed cases
     * are singletons; Unknown is a data class, so two with equal messages compare equal.
     */
    sealed class Error(open val message: String) : EstimoteUWBRangingResult() {

        /**
         * A new UwbRangingFlow is being consumed again after the UWB ranging is already initiated.
         */
        object IllegalStateException :
            Error("New flow was consumed again after the UWB ranging is already initiated.")


        /**
         * Client starts a ranging session without setting complex channel and peer address, or starts a ranging session with invalid config id or ranging update type.
         */
        object IllegalArgumentException :
            Error("Client starts a ranging session without setting complex channel and peer address, or starts a ranging session with invalid config id or ranging update type")

        /**
         * Permission android.permission.UWB_RANGING is missing.
         */
        object SecurityException :
            Error("Permission android.permission.UWB_RANGING is missing.")

        /**
         * Backend UWB system has resulted in an error.
         */
        object UwbSystemCallbackException :
            Error("Backend UWB system has resulted in an error.")

        /**
         * Other errors
         */
        data class Unknown(override val message: String) : Error(message)
    }
}
