/*
 * Builds the home screen's top bar, with the app name in a bold subtitle style as the title and an
 * overflow menu whose entry calls back to the caller to show the instructions.
 */
package com.belsator.features.home.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.belsator.features.shared.ui.OverflowMenu
import com.belsator.features.shared.ui.OverflowMenuItem
import com.belsator.sensorsimulator.R

/**
 * This composable holds no state, so the caller decides what showing the instructions means.
 */
@Composable
fun HomeScreenToolbar(
    onInstructionsClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The given modifier goes to the TopAppBar, so the caller sizes and places the whole bar.
    TopAppBar(
        modifier = modifier,
        title = {
            Text(
                text = stringResource(id = R.string.app_name),
                style = MaterialTheme.typography.subtitle2.copy(fontWeight = FontWeight.Bold),
            )
        },
        actions = {
            // The menu has a single item, so any click opens the instructions
            OverflowMenu(
                OverflowMenuItem(
                    id = 0,
                    text = stringResource(id = R.string.instructions)
                )
            ) {
                onInstructionsClicked()
            }
        }
    )
}
