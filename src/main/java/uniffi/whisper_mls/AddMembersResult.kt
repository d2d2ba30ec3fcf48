/*
 * Mutable data class pairing two byte arrays; its generated equals compares the arrays by
 * reference, not by content.
 */
package uniffi.whisper_mls

data class AddMembersResult (
    var `commit`: kotlin.ByteArray
    ,
    var `welcome`: kotlin.ByteArray

){



    companion object
}
