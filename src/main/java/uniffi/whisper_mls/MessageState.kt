/*
 * Three states; inserting or reordering constants changes their ordinal values.
 */
package uniffi.whisper_mls

enum class MessageState {

    SENDING,
    SENT,
    FAILED;
    companion object
}
