// Stand-in for part of Nordic's ble-ktx library (no.nordicsemi.android:ble-ktx), which no package
// registry here serves. It holds only the extension this app calls, built on the real
// no.nordicsemi.android:ble library.
package no.nordicsemi.android.ble.ktx

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.data.Data

/**
 * Emits every value the callback receives while the flow is collected. When collection ends, the
 * callback is given a no-op receiver, because it takes no null.
 */
fun ValueChangedCallback.asFlow(): Flow<Data> = callbackFlow {
    this@asFlow.with { _, data -> trySend(data) }
    awaitClose { this@asFlow.with { _, _ -> } }
}
