/*
 * Holds composable lambdas for the simulator screen: a centered stop-scan label and sample screens
 * built from a fixed SimulatorScreenState with one sensor row. Each sample has a bare form and a
 * Surface form that passes the bare lambda as its content, so editing a sample also changes its
 * Surface version.
 */
package com.belsator.features.simulator.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belsator.features.shared.ui.OverflowMenuItem
import com.belsator.features.simulator.models.SensorValue
import com.belsator.features.simulator.models.SimulatorScreenState
import com.belsator.sensorsimulator.R
import com.belsator.utils.toSp
import kotlinx.collections.immutable.persistentListOf

object SimulatorScreenComposables {
    /**
     * The RowScope receiver lets this be passed wherever a RowScope content lambda is expected;
     * fillMaxWidth with TextAlign.Center centers the text across the whole row, not just within
     * the text's own width. The font size is written as 18 dp and turned into sp by toSp.
     */
    internal val stopScanLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_scan),
            modifier = Modifier.fillMaxWidth(),
            fontSize = 18.dp.toSp(),
            textAlign = TextAlign.Center
        )
    }

    /**
     * The callbacks are empty lambdas and the overflow menu gets no items, so the sample draws the
     * screen but reacts to nothing.
     */
    internal val screenWithAlertSample: @Composable () -> Unit = {
        // Matches screenSample except for the two booleans, which are true here, so the two differ
        // only in those flags.
        SimulatorScreen(
            SimulatorScreenState(
                "FB202 12 33 02/10/2023",
                persistentListOf(SensorValue("PID", "100", "ux", true)),
                true
            ),
            {},
            {},
            emptyList<OverflowMenuItem>(),
            {},
            Modifier.fillMaxSize()
        )
    }

    /**
     * The Surface and the screen inside it both fill the available size, so the Surface covers the
     * whole area behind the screen.
     */
    internal val screenWithAlertSampleOnSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            content = SimulatorScreenComposables.screenWithAlertSample
        )
    }

    internal val screenSample: @Composable () -> Unit = {
        // Same arguments as screenWithAlertSample, but with both booleans set to false.
        SimulatorScreen(
            SimulatorScreenState(
                "FB202 12 33 02/10/2023",
                persistentListOf(SensorValue("PID", "100", "ux", false)),
                false
            ),
            {},
            {},
            emptyList<OverflowMenuItem>(),
            {},
            Modifier.fillMaxSize()
        )
    }

    internal val screenSampleOnSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            content = SimulatorScreenComposables.screenSample
        )
    }
}
