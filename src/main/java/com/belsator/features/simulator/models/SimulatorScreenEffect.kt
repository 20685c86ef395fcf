package com.belsator.features.simulator.models

import com.belsator.model.NearbyBeacon
import com.belsator.model.ScenarioData

/**
 * Defines the outcomes a simulator screen can react to. Navigation to the snapshot screen carries
 * beacons and scenario data; navigation to the debug screen carries a text.
 */
sealed interface SimulatorScreenEffect {
    data object SimulatorStoppedEffect : SimulatorScreenEffect
    data class NavigateToSnapshotScreenEffect(
        val nearbyBeacons: List<NearbyBeacon>,
        val scenarioData: ScenarioData
    ) : SimulatorScreenEffect
    /**
     * Gives a non-null result for the case with nothing to act on.
     */
    data object NoEffect : SimulatorScreenEffect
    data class NavigateToDebugScreenEffect(
        val debugData: String
    ) : SimulatorScreenEffect
    data object NavigateToInstructionsScreenEffect : SimulatorScreenEffect
    data object NavigateToEnvironmentScreenEffect : SimulatorScreenEffect
}
