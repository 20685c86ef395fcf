/*
 * Carries one reading as name, value text, unit and an alert flag.
 */
package com.belsator.features.simulator.models

data class SensorValue(
    val name: String,
    val value: String,
    val unit: String,
    val hasAlert: Boolean
)
