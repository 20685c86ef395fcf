package com.estimote.uwb.internals.connection

import java.util.UUID

/** Nordic UART Service, through which the accessory exchanges UWB setup messages. */
internal val UART_SERVICE_UUID: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")

/** Characteristic the phone writes to. */
internal val UART_RX_CHARACTERISTIC_UUID: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")

/** Characteristic the accessory notifies on. */
internal val UART_TX_CHARACTERISTIC_UUID: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
