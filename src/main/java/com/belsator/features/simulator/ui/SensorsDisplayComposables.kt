package com.belsator.features.simulator.ui

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import com.belsator.features.simulator.models.SensorValue

object SensorsDisplayComposables {
    /**
     * This sample row has no alert, unlike the screen samples, which also show one with an alert.
     */
    internal val sensorRowSample: @Composable () -> Unit = {
        SensorDisplayRow(SensorValue("PID", "100", "ml", false))
    }

    /**
     * Wraps the row in a Surface by referring to sensorRowSample instead of repeating the row.
     */
    internal val sensorRowSampleOnSurface: @Composable () -> Unit = {
        Surface(content = SensorsDisplayComposables.sensorRowSample)
    }
}
