package com.belsator.features.home.data

import com.belsator.model.ScenarioData

/**
 * One-shot navigation events sent from the view model; NoEffect is never sent.
 */
sealed interface HomeScreenEffect {
    data object NoEffect : HomeScreenEffect
    data class NavigateToSensorSimulatorScreenEffect(
        val scenarioData: ScenarioData,
        val teamName: String,
        val scenarioId: Int
    ) : HomeScreenEffect

    data object NavigateToInstructionsScreenEffect : HomeScreenEffect
}
