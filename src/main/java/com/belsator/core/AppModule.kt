package com.belsator.core

import android.annotation.SuppressLint
import android.net.NetworkCapabilities

/**
 * Null capabilities count as no connection, and only Wi-Fi or cellular transports qualify.
 */
@SuppressLint("MissingPermission")
private fun NetworkCapabilities?.hasNetworkConnection(): Boolean {
    return this?.let {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    } ?: false
}
