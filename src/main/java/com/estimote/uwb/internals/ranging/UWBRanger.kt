/*
 * Runs a UWB controlee ranging session with one accessory and publishes each outcome as a state
 * flow. init must succeed first: it stores the accessory address, obtains the session scope within
 * a timeout and returns the local address. startRanging then builds ranging parameters from the
 * file constants and collects the session's results, suspending until that flow ends. Each
 * position, disconnect or error becomes an EstimoteUWBRangingResult written to _rangingResult,
 * which callers read through rangingResult.
 */
package com.estimote.uwb.internals.ranging

import android.util.Log
import androidx.core.uwb.RangingParameters
import androidx.core.uwb.RangingResult
import androidx.core.uwb.UwbAddress
import androidx.core.uwb.UwbComplexChannel
import androidx.core.uwb.UwbControleeSessionScope
import androidx.core.uwb.UwbDevice
import androidx.core.uwb.UwbManager
import androidx.core.uwb.exceptions.UwbHardwareNotAvailableException
import androidx.core.uwb.exceptions.UwbServiceNotAvailableException
import androidx.core.uwb.exceptions.UwbSystemCallbackException
import com.estimote.uwb.api.exceptions.UwbInitializationError
import com.estimote.uwb.api.ranging.EstimoteUWBRangingResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withTimeoutOrNull

private const val sessionId = 1
private const val channel = 9
private const val preamble = 9
/**
 * If the session scope isn't obtained within 5,000 ms, init fails with
 * UwbInitializationError.Timeout.
 */
private const val InitializationTimeoutErrorMillis = 5_000L

private val vendorId = byteArrayOf(0x00, 0x00)
private val stsIV = byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
/**
 * Concatenation, so the key is the vendorId bytes followed by the stsIV bytes, 2 + 6 = 8 bytes,
 * used as sessionKeyInfo.
 */
private val sessionKey = vendorId + stsIV

internal class UWBRanger(
    private val uwbManager: UwbManager,
    private val rangingDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
) {
    /**
     * Null until init runs; startRanging's checkNotNull throws IllegalStateException if it is
     * still null.
     */
    private var accessoryAddress: ByteArray? = null

    /**
     * Starts as Initiated so collectors get a value before ranging begins; each handler overwrites
     * it, so only the latest outcome is kept.
     */
    private val _rangingResult: MutableStateFlow<EstimoteUWBRangingResult> =
        MutableStateFlow(EstimoteUWBRangingResult.Initiated)
    val rangingResult = _rangingResult.asStateFlow().map { it }

    /**
     * Null until init succeeds; while null, startRanging returns without ranging.
     */
    private var controleeSessionScope: UwbControleeSessionScope? = null

    suspend fun init(
        accessoryAddress: ByteArray
    ): UwbAddress {
        // Set before the scope is requested, so a failed init still leaves the address stored.
        this.accessoryAddress = accessoryAddress
        val scope =  getSessionScope()
        controleeSessionScope = scope
        return scope.localAddress
    }

    private suspend fun getSessionScope(): UwbControleeSessionScope {
        // A timeout yields null, which the elvis below turns into Timeout; exceptions thrown
        // inside the block propagate unchanged.
        val result = withTimeoutOrNull(InitializationTimeoutErrorMillis) {
            try {
                uwbManager.controleeSessionScope()
            } catch (ex: Throwable) {
                // The timeout's own cancellation exception also lands here and is rethrown as is,
                // so withTimeoutOrNull still returns null for it.
                val knownException = when (ex) {
                    is UwbServiceNotAvailableException -> UwbInitializationError.ServiceNotAvailable
                    is UwbHardwareNotAvailableException -> UwbInitializationError.HardwareNotAvailable
                    else -> ex
                }
                throw knownException
            }
        } ?: throw UwbInitializationError.Timeout
        return result
    }

    suspend fun startRanging() {
        val uwbDevice = UwbDevice.createForAddress(checkNotNull(accessoryAddress))
        val complexChanel = UwbComplexChannel(channel = channel, preambleIndex = preamble)
        val rangingParameters = RangingParameters(
            uwbConfigType = 1,
            sessionId = sessionId,
            subSessionId = 0,
            sessionKeyInfo = sessionKey,
            subSessionKeyInfo = null,
            complexChannel = complexChanel,
            peerDevices = listOf(uwbDevice),
            updateRateType = 3
        )
        // Ranging happens only while the returned flow is collected.
        val rangingResultFlow = controleeSessionScope?.prepareSession(rangingParameters)
            ?: return
        // catch covers only upstream errors and ends the flow after recording one. flowOn moves
        // the upstream to rangingDispatcher. distinctUntilChanged drops consecutive equal results.
        // collectLatest cancels an unfinished handler when a newer result arrives.
        rangingResultFlow
            .catch {
                handleRangingException(it)
            }
            .distinctUntilChanged()
            .flowOn(rangingDispatcher)
            .collectLatest { result ->
                when (result) {
                    is RangingResult.RangingResultPosition ->
                        handlePositionResult(result)

                    is RangingResult.RangingResultPeerDisconnected ->
                        handlePeerDisconnected(result)
                }
            }
    }

    private fun handleRangingException(ex: Throwable) {
        // Unknown stores ex.message.toString(), so a missing message becomes the text "null".
        val exception = when (ex) {
            is UwbSystemCallbackException -> EstimoteUWBRangingResult.Error.UwbSystemCallbackException
            is IllegalStateException -> EstimoteUWBRangingResult.Error.IllegalStateException
            is SecurityException -> EstimoteUWBRangingResult.Error.SecurityException
            is IllegalArgumentException -> EstimoteUWBRangingResult.Error.IllegalArgumentException
            else -> EstimoteUWBRangingResult.Error.Unknown(ex.message.toString())
        }
        _rangingResult.value = exception
    }

    private fun handlePositionResult(result: RangingResult.RangingResultPosition) {
        _rangingResult.value = EstimoteUWBRangingResult.Position(
            device = result.device,
            position = result.position
        )
    }

    private suspend fun handlePeerDisconnected(
        event: RangingResult.RangingResultPeerDisconnected
    ) {
        val disconnectedAccessory: UwbDevice = event.device

        try {
            // A failure here is only logged, so PeerDisconnected is still published below.
            uwbManager.controllerSessionScope().removeControlee(disconnectedAccessory.address)
        } catch (ex: Throwable) {
            log("Error when removing ${ex.message}")
        }

        _rangingResult.value =
            EstimoteUWBRangingResult.PeerDisconnected(disconnectedAccessory)
        log("RangingResultPeerDisconnected address:${disconnectedAccessory.address}")
    }

    private fun log(string: String) {
        Log.i("UWBRanger", string)
    }
}
