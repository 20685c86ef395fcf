/*
 * Immutable record pairing a beacon name with a sensor name, its distance and value limits, and a
 * reading.
 */
package com.belsator.model

import android.os.Parcelable

import java.io.Serializable

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code; Serializable is also implemented.
 */
@Parcelize
data class Sensorbeacon(
    val beaconname: String,
    val maxdistance: Double,
    val maxvalue: Double,
    val mindistance: Double,
    val sensorname: String,
    val threshold: Double,
    val value: Double
)
    : Serializable , Parcelable
