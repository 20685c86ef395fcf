/*
 * A single shared Throwable that signals a connection timeout with a fixed message.
 */
package com.estimote.uwb.api.exceptions

object ConnectionTimeout : Throwable("Connection timeout occurred. Review your beacon settings!")
