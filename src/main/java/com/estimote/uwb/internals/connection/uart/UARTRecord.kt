package com.estimote.uwb.internals.connection.uart

/** One UART message and its direction. */
internal data class UARTRecord(val text: String, val type: UARTRecordType)

/** INPUT is a message the phone wrote to the accessory, OUTPUT one the accessory sent. */
internal enum class UARTRecordType {
    INPUT, OUTPUT
}
