package uniffi.whisper_mls

import com.sun.jna.Callback

// Callback function to clone a handle; returns the new handle value.
interface UniffiCallbackInterfaceClone : Callback {
    /**
     * Takes an existing handle value and returns the cloned handle's value.
     */
    fun callback(handle: kotlin.Long): kotlin.Long
}
