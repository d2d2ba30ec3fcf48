/*
 * Each instance owns a new JDK Cleaner, with its own thread, and wraps every registration it
 * makes.
 */
package uniffi.whisper_mls

internal class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = java.lang.ref.Cleaner.create()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}
