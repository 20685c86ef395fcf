package com.estimote.uwb.internals.utils

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.withTimeoutOrNull

/** Thrown by [timeout] when the flow sends no value in time. */
internal class TimeoutException : Exception("No value received in time")

/**
 * Fails with [TimeoutException] when the upstream sends no value within [millis] of the start or of
 * the previous value. The time downstream spends on a value does not count.
 */
internal fun <T> Flow<T>.timeout(millis: Long): Flow<T> = flow {
    coroutineScope {
        val values = produceIn(this)
        while (true) {
            val result = withTimeoutOrNull(millis) { values.receiveCatching() }
                ?: throw TimeoutException()
            if (result.isClosed) {
                result.exceptionOrNull()?.let { throw it }
                break
            }
            emit(result.getOrThrow())
        }
    }
}
