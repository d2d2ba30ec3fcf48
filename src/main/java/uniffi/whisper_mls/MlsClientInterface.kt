/*
 * Declares client operations, most of which take a ByteArray group id and exchange raw byte
 * arrays, records, member name lists or unsigned counts. No implementation appears here, so
 * behaviour depends on the implementing class.
 */
package uniffi.whisper_mls

@Suppress("RemoveRedundantQualifierName")
interface MlsClientInterface {
    
    @Throws(MlsFfiException::class)
    fun `addMembers`(`groupId`: kotlin.ByteArray, `members`: List<ExpectedMemberRecord>): AddMembersResult
    
    @Throws(MlsFfiException::class)
    fun `clearPending`(`groupId`: kotlin.ByteArray)
    
    @Throws(MlsFfiException::class)
    fun `createGroup`(`groupId`: kotlin.ByteArray)
    
    @Throws(MlsFfiException::class)
    fun `createKeyPackage`(): kotlin.ByteArray
    
    @Throws(MlsFfiException::class)
    fun `encrypt`(`groupId`: kotlin.ByteArray, `plaintext`: kotlin.ByteArray): kotlin.ByteArray
    
    @Throws(MlsFfiException::class)
    fun `epoch`(`groupId`: kotlin.ByteArray): kotlin.ULong
    
    @Throws(MlsFfiException::class)
    fun `exportState`(): kotlin.ByteArray
    
    @Throws(MlsFfiException::class)
    fun `joinFromWelcome`(`welcome`: kotlin.ByteArray): kotlin.ByteArray
    
    @Throws(MlsFfiException::class)
    fun `members`(`groupId`: kotlin.ByteArray): List<kotlin.String>
    
    /**
     * Returns an unsigned 64-bit value, as epoch does.
     */
    @Throws(MlsFfiException::class)
    fun `mergePending`(`groupId`: kotlin.ByteArray): kotlin.ULong
    
    @Throws(MlsFfiException::class)
    fun `process`(`groupId`: kotlin.ByteArray, `wire`: kotlin.ByteArray): ProcessedMessage
    
    /**
     * The only member not marked as able to throw MlsFfiException.
     */
    fun `publicKey`(): kotlin.ByteArray
    
    @Throws(MlsFfiException::class)
    fun `save`(`path`: kotlin.String, `stateKey`: kotlin.ByteArray)
    
    @Throws(MlsFfiException::class)
    fun `verifyKeyPackage`(`member`: ExpectedMemberRecord)
    

    /**
     * Empty companion object, present so extension functions can be attached to the interface
     * name.
     */
    companion object
}
