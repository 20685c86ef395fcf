/*
 * Draws the home screen as a stateless composable. Every value it shows comes from
 * HomeScreenState, and every user action goes back to the caller through a callback, so the caller
 * owns the state and changes it. A scaffold holds the toolbar on top and a column below it with
 * the form followed by the build-info footer. After the layout, a pending error message shows as a
 * toast and a pending loading message shows as a dialog over the content.
 */
package com.belsator.features.home.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.belsator.features.home.models.HomeScreenState
import com.belsator.features.shared.ui.LoadingDialog
import com.belsator.theme.AppTheme

@Composable
fun HomeScreen(
    state: HomeScreenState,
    onInstructionsClicked: () -> Unit,
    onScenarioIdChanged: (String) -> Unit,
    onTeamChanged: (String) -> Unit,
    onSubmitButtonClicked: () -> Unit,
    onErrorMessageShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the top and bottom of the scaffold's content padding are applied, so no horizontal
    // inset is added to the column.
    Scaffold(
        modifier,
        topBar = { HomeScreenToolbar(onInstructionsClicked = onInstructionsClicked) },
    ) { contentPadding ->
        Column(
            modifier = Modifier.padding(
                top = contentPadding.calculateTopPadding(),
                bottom = contentPadding.calculateBottomPadding()
            ).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HomeScreenForm(
                state,
                onScenarioIdChanged = onScenarioIdChanged,
                onTeamChanged = onTeamChanged,
                onSubmitButtonClicked = onSubmitButtonClicked
            )
            HomeScreenFooter(
                appVersion = state.appVersion,
                buildDate = state.buildDate,
                buildHash = state.buildHash
            )
        }
    }

    // A null errorMessage shows nothing. The toast is raised once per message set, which the
    // caller then clears, so recompositions and later states never show it again.
    state.errorMessage?.let {
        // The context is read here, in composable scope, because the LaunchedEffect block is a
        // coroutine and cannot read a CompositionLocal itself.
        val context = LocalContext.current
        // The effect is keyed on the message text, so a different message restarts it, while
        // recompositions with the same message do not run it again.
        LaunchedEffect(it) {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            onErrorMessageShown()
        }
    }

    // The dialog stays on screen for as long as loadingDialogMessage is non-null, and it is hidden
    // only when the caller clears that field.
    state.loadingDialogMessage?.let {
        LoadingDialog(
            message = it
        )
    }
}

@Preview
@Composable
private fun HomeScreenPreview() {
    AppTheme {
        // The preview uses a default-constructed state and no-op callbacks, so its controls do
        // nothing.
        HomeScreen(
            state = HomeScreenState(),
            onInstructionsClicked = {},
            onScenarioIdChanged = {},
            onTeamChanged = {},
            onSubmitButtonClicked = {},
            onErrorMessageShown = {},
        )
    }
}
