package com.belsator.features.home.data

/**
 * Commands from the user interface to the view model
 */
sealed interface HomeScreenCommand {
    /**
     * Carries the raw text; the view model trims it before storing.
     */
    data class OnScenarioIdChanged(val value: String) : HomeScreenCommand
    data class OnTeamChanged(val value: String) : HomeScreenCommand
    data object OnSubmitButtonClicked : HomeScreenCommand
    data object OnInstructionsClicked : HomeScreenCommand
    data object OnErrorMessageShown : HomeScreenCommand
}
