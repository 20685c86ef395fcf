/*
 * Runs a callback on a background Timer thread, once immediately and then every intervalMillis,
 * until stopped.
 */
package com.belsator.support

import java.util.Timer
import java.util.TimerTask

class IntervalTimer(private val intervalMillis: Long, private val callback: () -> Unit) {

    private var timer: Timer? = null

    fun start() {
        // Cancelling first means repeated start calls never leave two schedules running.
        stop()
        this.timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() = callback()
            }, 0, intervalMillis)
        }
    }

    fun stop() {
        timer?.cancel()

        timer = null
    }
}
