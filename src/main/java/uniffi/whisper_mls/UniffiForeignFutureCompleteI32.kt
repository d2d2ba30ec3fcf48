/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultI32.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteI32 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultI32.UniffiByValue)
}
