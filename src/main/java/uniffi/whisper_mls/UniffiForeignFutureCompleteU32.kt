/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultU32.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteU32 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultU32.UniffiByValue)
}
