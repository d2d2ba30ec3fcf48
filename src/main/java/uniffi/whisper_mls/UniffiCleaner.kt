package uniffi.whisper_mls

/**
 * The cleaner interface for Object finalization code running in the background.
 */
fun interface UniffiCleaner {
    /**
     * clean() runs the cleanup early instead of waiting for background finalization.
     */
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object
}
