/*
 * Contract for an alarm sound: send commands in, observe playback state out.
 */
package com.belsator.core

import kotlinx.coroutines.flow.SharedFlow

interface AlarmPlayer {
    val state: SharedFlow<AlarmPlayerState>
    fun onCommand(command: AlarmPlayerCommand)
}
