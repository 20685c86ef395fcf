/*
 * Logs uncaught coroutine exceptions with their full stack trace to Logcat.
 */
package com.estimote.uwb.internals

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Installed with CoroutineExceptionHandler.Key so coroutines look it up as their exception
 * handler.
 */
internal class LoggingExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("EstimoteUWBManager", "Error occurred! See here: ${exception.stackTraceToString()}")
    }

}
