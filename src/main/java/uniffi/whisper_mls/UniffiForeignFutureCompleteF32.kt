/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultF32.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteF32 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultF32.UniffiByValue)
}
