/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultF64.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteF64 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultF64.UniffiByValue)
}
