/*
 * Single-method JNA callback taking a Long context and a by-value UniffiForeignFutureResultVoid.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(callbackData: kotlin.Long, result: UniffiForeignFutureResultVoid.UniffiByValue)
}
