/*
 * Shared numeric defaults as compile-time constants, inlined at each use site.
 */
package com.belsator.support

object Constant {
    const val DEFAULT_ENV_FACTOR = 2.84
    const val DEFAULT_RSSI1METER = -56.0
}
