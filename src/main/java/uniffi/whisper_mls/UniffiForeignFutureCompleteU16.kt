/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultU16.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteU16 : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultU16.UniffiByValue)
}
