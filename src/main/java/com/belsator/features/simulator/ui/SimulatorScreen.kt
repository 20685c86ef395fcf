/*
 * Draws the sensor simulator screen from a SimulatorScreenState and keeps no state of its own:
 * every user action (stop scan, up navigation, overflow menu choice) goes straight to a callback
 * from the caller. A Scaffold puts AppToolbar on top. Its content is a column that stacks a
 * stretching area with the sensor readings and optional alert bars, then the stop button, then the
 * activity label. Two previews show the same sorted sample list, one with alert bars and one
 * without.
 */
package com.belsator.features.simulator.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.belsator.features.shared.ui.AppToolbar
import com.belsator.features.shared.ui.OverflowMenuItem
import com.belsator.features.simulator.models.SensorValue
import com.belsator.features.simulator.models.SimulatorScreenState
import com.belsator.sensorsimulator.R
import com.belsator.theme.AppTheme
import com.belsator.utils.toSp
import kotlinx.collections.immutable.toImmutableList

/**
 * The screen redraws only when the caller passes a new state, and overflow items and the clicked
 * index are passed unchanged to AppToolbar.
 */
@Composable
fun SimulatorScreen(
    state: SimulatorScreenState,
    onStopScanClicked: () -> Unit,
    onUpClicked: () -> Unit,
    overflowMenuItems: List<OverflowMenuItem>,
    onOverflowMenuItemClicked: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the top and bottom of the Scaffold's innerPadding are used; the sides get a fixed 16.dp
    // instead of innerPadding's start and end values.
    Scaffold(
        modifier = modifier,
        topBar = {
            AppToolbar(
                title = stringResource(id = R.string.sensor_simulator),
                onUpClicked = onUpClicked,
                overflowMenuItems = overflowMenuItems,
                onOverflowMenuItemClicked = onOverflowMenuItemClicked
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = innerPadding.calculateTopPadding(),
                        end = 16.dp,
                        bottom = innerPadding.calculateBottomPadding()
                    )
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives this box all the column height left after the button and label
                // are measured, so those two stay at the bottom and only the sensor area shrinks
                // or grows with screen height.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The readings are centred in the box, and because AlertBars comes later in
                    // the same Box, it is drawn on top of them when shown.
                    SensorsDisplay(
                        sensorValues = state.sensorValues,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                    )

                    // With showAlertBars false, AlertBars is not composed at all rather than
                    // hidden, so it takes no space and draws nothing.
                    if (state.showAlertBars)
                        // fillMaxSize with a 16.dp top inset makes the bars cover the whole sensor
                        // area except a strip along its top edge.
                        AlertBars(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = 16.dp)
                        )
                }

                // The click is only forwarded, and nothing here disables the button, so it can be
                // pressed whatever the state holds.
                Button(
                    onClick = onStopScanClicked,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    content = SimulatorScreenComposables.stopScanLabel
                )

                // The size is written as 14.dp and passed through toSp to get the sp value that
                // fontSize takes.
                Text(
                    text = state.activityLabel,
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp)
                        .fillMaxWidth(),
                    fontSize = 14.dp.toSp(),
                    textAlign = TextAlign.Start
                )
            }
        }
    )
}

/**
 * Sorted by name. Uppercase sorts before lowercase, so "Accel X" is first, "BIOZ" fourth, "SPO2"
 * fifth and "ppg" last.
 */
private val previewSensorsList =
    listOf(
        SensorValue(name = "ppg", value = "0.25", unit = " W³", hasAlert = true),
        SensorValue(name = "Accel X", value = "0.005", unit = " m/s²", hasAlert = true),
        SensorValue(name = "Accel Y", value = "0.011", unit = " m/s²", hasAlert = true),
        SensorValue(name = "Accel Z", value = "0.020", unit = " m/s²", hasAlert = false),
        SensorValue(name = "SPO2", value = "0.85", unit = "%", hasAlert = false),
        SensorValue(name = "BIOZ", value = "21.88", unit = " W³", hasAlert = false)
    ).sortedBy { it.name }.toImmutableList()

/**
 * The preview canvas is fixed at 321 by 700 dp. The callbacks are empty lambdas, so taps in the
 * preview do nothing.
 */
@Preview(name = "SensorScreenPreviewWithAlert", widthDp = 321, heightDp = 700)
@Composable
private fun SensorScreenPreviewWithAlert() {
    AppTheme {
        SimulatorScreen(
            state = SimulatorScreenState(
                sensorValues = previewSensorsList,
                activityLabel = "Profile Sync Status",
                showAlertBars = true
            ),
            onStopScanClicked = {},
            onUpClicked = {},
            overflowMenuItems = emptyList(),
            onOverflowMenuItemClicked = {}
        )
    }
}

/**
 * Passes showAlertBars = false, so only the sensor list and label show.
 */
@Preview(name = "SensorScreenPreviewWithNoAlert", widthDp = 321, heightDp = 700)
@Composable
private fun SensorScreenPreviewWithNoAlert() {
    AppTheme {
        SimulatorScreen(
            state = SimulatorScreenState(
                sensorValues = previewSensorsList,
                activityLabel = "Profile Sync Status",
                showAlertBars = false
            ),
            onStopScanClicked = {},
            onUpClicked = {},
            overflowMenuItems = emptyList(),
            onOverflowMenuItemClicked = {}
        )
    }
}
