/*
 * Single-method JNA callback that takes one Long handle and returns nothing.
 */
package uniffi.whisper_mls

import com.sun.jna.Callback

internal fun interface UniffiForeignFutureDroppedCallback : Callback {
    fun callback(handle: kotlin.Long)
}
