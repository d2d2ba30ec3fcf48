/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultU64.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteU64 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultU64.UniffiByValue)
}
