/*
 * Holds a string and two byte arrays; equality compares the arrays by reference.
 */
package uniffi.whisper_mls

data class ExpectedMemberRecord (
    var `number`: kotlin.String
    ,
    var `identityKey`: kotlin.ByteArray
    ,
    var `keyPackage`: kotlin.ByteArray

){



    companion object
}
