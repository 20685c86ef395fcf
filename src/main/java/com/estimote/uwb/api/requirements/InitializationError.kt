package com.estimote.uwb.api.requirements

/** UWB could not be initialized. */
object InitializationError : Throwable()
