/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultI16.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteI16 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultI16.UniffiByValue)
}
