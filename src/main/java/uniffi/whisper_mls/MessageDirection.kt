/*
 * Two constants; ordinal order fixes the wire values, INCOMING 1 and OUTGOING 2.
 */
package uniffi.whisper_mls

enum class MessageDirection {

    INCOMING,
    OUTGOING;
    companion object
}
