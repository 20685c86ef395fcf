package com.belsator.core

/**
 * AlarmPlaying is emitted only after playback has actually been started.
 */
sealed interface AlarmPlayerState {
    data object AlarmPlaying : AlarmPlayerState
    data object AlarmStopped : AlarmPlayerState
}
