/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultU8.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteU8 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultU8.UniffiByValue)
}
