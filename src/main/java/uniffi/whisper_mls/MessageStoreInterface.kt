/*
 * Declares the message-store operations that MessageStore implements over its native handle, so
 * callers can depend on this interface instead of the concrete class. Each declared method is
 * marked as able to throw MlsFfiException.
 */
package uniffi.whisper_mls

@Suppress("RemoveRedundantQualifierName")
interface MessageStoreInterface {
    
    @Throws(MlsFfiException::class)
    fun `append`(`message`: StoredMessageRecord)
    
    @Throws(MlsFfiException::class)
    fun `checkpoint`()
    
    @Throws(MlsFfiException::class)
    fun `count`(`groupId`: kotlin.String): kotlin.ULong
    
    @Throws(MlsFfiException::class)
    fun `forgetEverything`()
    
    @Throws(MlsFfiException::class)
    fun `forgetGroup`(`groupId`: kotlin.String): kotlin.ULong
    
    @Throws(MlsFfiException::class)
    fun `latest`(`groupId`: kotlin.String): StoredMessageRecord?
    
    @Throws(MlsFfiException::class)
    fun `page`(`groupId`: kotlin.String, `before`: kotlin.Long?, `limit`: kotlin.UInt): MessagePage
    
    @Throws(MlsFfiException::class)
    fun `purgeExpired`(): kotlin.ULong
    
    @Throws(MlsFfiException::class)
    fun `setState`(`messageId`: kotlin.String, `state`: MessageState): kotlin.Boolean
    

    /**
     * Empty companion object, present so extension functions can be attached to the interface
     * name.
     */
    companion object
}
