package com.estimote.uwb.internals.connection.uart

/** The UART messages exchanged with the accessory, oldest first. */
internal data class UARTData(val messages: List<UARTRecord> = emptyList())
