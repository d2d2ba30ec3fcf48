/*
 * An empty singleton object with no members or state.
 */
package uniffi.whisper_mls

object UniffiWithHandle
