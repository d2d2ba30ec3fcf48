package uniffi.whisper_mls

/**
 * A group's messages newest first, and the cursor to pass for the older ones.
 */
data class MessagePage (
    var `messages`: List<StoredMessageRecord>
    ,
    var `olderCursor`: kotlin.Long?

){



    companion object
}
