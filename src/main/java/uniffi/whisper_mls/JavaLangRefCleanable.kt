/*
 * Adapts a JDK Cleaner.Cleanable to UniffiCleaner.Cleanable; the JDK runs each task at most once.
 */
package uniffi.whisper_mls

internal class JavaLangRefCleanable(
    val cleanable: java.lang.ref.Cleaner.Cleanable
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}
