/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultI64.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteI64 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultI64.UniffiByValue)
}
