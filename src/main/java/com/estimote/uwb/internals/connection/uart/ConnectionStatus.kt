package com.estimote.uwb.internals.connection.uart

/** Connection state reported by [ConnectionObserverAdapter]. */
internal sealed class ConnectionStatus

/** Connecting, or not yet connected. */
internal object ConnectingResult : ConnectionStatus()

/** Connected, services found and initialized: the device is ready for UART messages. */
internal object SuccessResult : ConnectionStatus()

/** Failed to connect or disconnected; [reason] is a ConnectionObserver REASON_* value. */
internal data class DisconnectedResult(val reason: Int) : ConnectionStatus()
