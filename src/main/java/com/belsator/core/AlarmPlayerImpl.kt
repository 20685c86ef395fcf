/*
 * Plays a single beep sound as an app-wide singleton, driven through one command flow. Callers and
 * the player's completion listener both push commands into the same StateFlow, and a coroutine on
 * the main dispatcher collects them in order, works the MediaPlayer, then publishes the matching
 * state. Because commands sit in a StateFlow, sending the command that is already current is
 * dropped, so a repeated Start while playing never reaches the collector.
 */
package com.belsator.core

import android.content.Context
import android.media.MediaPlayer

import com.belsator.sensorsimulator.R

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import timber.log.Timber

@Singleton
class AlarmPlayerImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : AlarmPlayer {

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Starts as AlarmStopped; being a StateFlow, new observers get the latest state at once.
     */
    private val _state = MutableStateFlow<AlarmPlayerState>(AlarmPlayerState.AlarmStopped)
    override val state: SharedFlow<AlarmPlayerState> = _state.asSharedFlow()

    private val _commands = MutableStateFlow<AlarmPlayerCommand>(AlarmPlayerCommand.Stopped)

    /**
     * Created during construction anyway, since the init block registers a listener on it.
     */
    private val mediaPlayer by lazy {
        MediaPlayer.create(context.applicationContext, R.raw.beep)
    }

    init {
        // When the beep ends the command resets to Stopped, which lets the next Start differ from
        // the current value and be delivered.
        mediaPlayer.setOnCompletionListener {
            Timber.d("Alarm completed")
            _commands.tryEmit(AlarmPlayerCommand.Stopped)
        }
        scope.launch {
            _commands.collect { command ->
                when (command) {
                    AlarmPlayerCommand.Stopped -> {
                        Timber.d("Stopping alarm")
                        // A beep under way stops here, so a later Start plays from the beginning.
                        if (mediaPlayer.isPlaying) {
                            mediaPlayer.pause()
                            mediaPlayer.seekTo(0)
                        }
                        _state.tryEmit(AlarmPlayerState.AlarmStopped)
                    }

                    AlarmPlayerCommand.Start -> {
                        if (!mediaPlayer.isPlaying) {
                            Timber.d("Starting alarm")
                            mediaPlayer.start()
                            _state.tryEmit(AlarmPlayerState.AlarmPlaying)
                        } else {
                            Timber.d("Alarm already playing")
                        }
                    }
                }
            }
        }
    }

    override fun onCommand(command: AlarmPlayerCommand) {
        _commands.tryEmit(command)
    }

}
