// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

import kotlinx.coroutines.flow.Flow

/** A UWB session with nearby devices. */
interface UwbClientSessionScope {
    /** The UWB address of this device in the session. */
    val localAddress: UwbAddress

    /** Returns the flow of ranging results for the given parameters. */
    fun prepareSession(parameters: RangingParameters): Flow<RangingResult>
}

/** A session in which this device is a controlee. */
interface UwbControleeSessionScope : UwbClientSessionScope

/** A session in which this device is the controller. */
interface UwbControllerSessionScope : UwbClientSessionScope {
    /** Removes the controlee with the given address from the session. */
    suspend fun removeControlee(address: UwbAddress)
}
