/*
 * Defines the inputs a simulator screen can send: clicks, resume and pause, and the start and end
 * of alert playback.
 */
package com.belsator.features.simulator.models

sealed interface SimulatorScreenCommand {
    /**
     * Each case is a data object, so it holds no data, compares by identity and needs no
     * constructor call.
     */
    data object OnInstructionsClicked : SimulatorScreenCommand
    data object OnEnvironmentClicked : SimulatorScreenCommand
    data object OnDebugClicked : SimulatorScreenCommand
    data object OnSnapshotClicked : SimulatorScreenCommand
    data object OnResumed : SimulatorScreenCommand
    data object OnPaused : SimulatorScreenCommand
    data object OnStopScanClicked : SimulatorScreenCommand
    data object OnUpClicked : SimulatorScreenCommand
    data object OnAlertPlaybackStarted : SimulatorScreenCommand
    data object OnAlertPlaybackStopped : SimulatorScreenCommand
}
