/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultI8.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteI8 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultI8.UniffiByValue)
}
