/*
 * Holds mutable title and body strings; the empty companion lets extension functions attach here.
 */
package uniffi.whisper_mls

data class NotificationText (
    var title: kotlin.String,
    var body: kotlin.String
) {
    companion object
}
