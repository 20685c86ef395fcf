package com.belsator.features.simulator.ui

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.belsator.features.simulator.models.SensorValue

// Each key identifies its lambda to the composer.
object ComposableSingletons_SensorsDisplayKt {
    /**
     * Both boolean arguments of this sample value are false, unlike the screen samples which use
     * true as well.
     */
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        2071004651, false,
        @Composable {
            SensorDisplayRow(SensorValue("PID", "100", "ml", false))
        }
    ) as @Composable () -> Unit

    /**
     * Wraps the row in a Surface by referring to the lambda_1 instance instead of repeating the
     * row.
     */
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        1742322863, false,
        @Composable {
            Surface(content = ComposableSingletons_SensorsDisplayKt.lambda_1)
        }
    ) as @Composable () -> Unit
}
