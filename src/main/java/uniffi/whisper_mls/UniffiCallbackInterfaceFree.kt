package uniffi.whisper_mls

import com.sun.jna.Callback

// Callback function to free a handle.
interface UniffiCallbackInterfaceFree : Callback {
    /**
     * After this returns, the given handle value must not be used again.
     */
    fun callback(handle: kotlin.Long)
}
