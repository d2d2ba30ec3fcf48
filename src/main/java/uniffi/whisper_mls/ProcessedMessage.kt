/*
 * Sealed outcome with four cases: Application carries sender and plaintext bytes, StateChanged
 * carries an unsigned epoch, and Proposal and Echo are singletons carrying no data.
 */
package uniffi.whisper_mls

/**
 * Result from processing an inbound group message.
 */
sealed class ProcessedMessage {
    data class Application(
        val sender: kotlin.String,
        val plaintext: kotlin.ByteArray
    ): ProcessedMessage() {
        companion object
    }

    data class StateChanged(
        val epoch: kotlin.ULong
    ): ProcessedMessage() {
        companion object
    }

    object Proposal: ProcessedMessage()

    object Echo: ProcessedMessage()

    companion object
}
