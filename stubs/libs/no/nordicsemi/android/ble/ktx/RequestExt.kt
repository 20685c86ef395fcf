// Stand-in for part of Nordic's ble-ktx library (no.nordicsemi.android:ble-ktx), which no package
// registry here serves. It holds only the extension this app calls, built on the real
// no.nordicsemi.android:ble library.
package no.nordicsemi.android.ble.ktx

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException

/**
 * Enqueues the request and suspends until it completes. A failed request throws
 * [RequestFailedException] with its status; an invalid one throws [InvalidRequestException].
 */
suspend fun Request.suspend() = suspendCancellableCoroutine<Unit> { continuation ->
    val request = this
    request
        .done { continuation.resume(Unit) }
        .fail { _, status -> continuation.resumeWithException(RequestFailedException(request, status)) }
        .invalid { continuation.resumeWithException(InvalidRequestException(request)) }
        .enqueue()
}
