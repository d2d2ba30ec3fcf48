/*
 * Single-method JNA callback taking a Long context and a by-value
 * UniffiForeignFutureResultRustBuffer result.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteRustBuffer : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultRustBuffer.UniffiByValue)
}
