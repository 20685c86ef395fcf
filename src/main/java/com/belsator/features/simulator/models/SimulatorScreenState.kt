/*
 * Holds the label, sensor readings and alert-bar flag a simulator screen shows.
 */
package com.belsator.features.simulator.models

import kotlinx.collections.immutable.ImmutableList

data class SimulatorScreenState(
    val activityLabel: String,
    val sensorValues: ImmutableList<SensorValue>,
    val showAlertBars: Boolean
)
