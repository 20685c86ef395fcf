/*
 * Draws a vertical list of sensor readings in Compose by hosting the View-based SensorValueView
 * for each SensorValue. SensorsDisplay walks the list, and SensorDisplayRow creates the view once
 * per row through its factory. It then copies the reading into that view's children whenever the
 * row's value changes.
 */
package com.belsator.features.simulator.ui

import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.belsator.features.simulator.models.SensorValue
import com.belsator.sensorsimulator.R
import com.belsator.theme.AppTheme
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun SensorsDisplay(
    sensorValues: ImmutableList<SensorValue>,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
    ) {
        // Each item gets a row followed by an 8dp spacer, so a spacer also follows the last row,
        // and an empty list leaves the column empty.
        sensorValues.forEach { sensorValue ->
            SensorDisplayRow(
                value = sensorValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
            )
        }
    }
}

/**
 * The update block writes the same children and background choice that SensorValueView.bind
 * writes, so the two must stay in step.
 */
@Composable
internal fun SensorDisplayRow(
    value: SensorValue,
    modifier: Modifier = Modifier
) {
    // Hosts the View-based SensorValueView inside Compose
    AndroidView(
        factory = { context -> SensorValueView(context) },
        modifier = modifier,
        update = { view ->
            view.findViewById<TextView>(R.id.sensor_name).text = value.name
            view.findViewById<TextView>(R.id.sensor_unit).text = value.unit
            view.findViewById<TextView>(R.id.sensor_value).text = value.value
            view.findViewById<TextView>(R.id.sensor_value)
                .setBackgroundResource(if (value.hasAlert) R.drawable.error else R.drawable.normal)
        }
    )
}

/**
 * The preview shows one reading with hasAlert false, so only the normal background is displayed.
 */
@Preview
@Composable
private fun SensorValuePreview() {
    AppTheme {
        SensorsDisplay(
            sensorValues = persistentListOf(
                SensorValue(
                    name = "距離センサ",
                    value = "10",
                    unit = "cm",
                    hasAlert = false
                )
            )
        )
    }
}
