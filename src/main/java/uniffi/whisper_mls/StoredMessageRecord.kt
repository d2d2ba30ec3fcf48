/*
 * Mutable record with string identifiers and send time, typed direction and state, payload bytes,
 * and a nullable expiry.
 */
package uniffi.whisper_mls

/**
 * A stored message record.
 */
data class StoredMessageRecord (
    var messageId: kotlin.String,
    var groupId: kotlin.String,
    var sentAt: kotlin.String,
    var direction: MessageDirection,
    var state: MessageState,
    var payload: kotlin.ByteArray,
    var expiresAt: kotlin.Long?
) {
    companion object
}
