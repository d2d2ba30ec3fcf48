/*
 * An Exception subclass that adds nothing beyond the message it passes to Exception.
 */
package uniffi.whisper_mls

class InternalException(message: String) : kotlin.Exception(message)
