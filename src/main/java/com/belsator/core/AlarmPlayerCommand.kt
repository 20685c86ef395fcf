/*
 * Requests an alarm player accepts: begin the beep, or stop it.
 */
package com.belsator.core

sealed interface AlarmPlayerCommand {
    data object Start : AlarmPlayerCommand
    data object Stopped : AlarmPlayerCommand
}
