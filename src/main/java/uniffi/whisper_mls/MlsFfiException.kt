/*
 * Represents failures reported across the native boundary as a sealed exception family. Each of
 * the six variants carries one detail string and shows it as its message. The companion
 * ErrorHandler turns an error RustBuffer back into one of these variants.
 */
package uniffi.whisper_mls

sealed class MlsFfiException : Exception() {
    // Each variant is a nested class
    class Unusable(
        val detail: String,
    ) : MlsFfiException() {
        /**
         * Example: Unusable("x").message returns "detail=x", so the base Exception message is
         * never used.
         */
        override val message
            get() = "detail=${ detail }"
    }

    class Impersonation(
        val detail: String,
    ) : MlsFfiException() {
        override val message
            get() = "detail=${ detail }"
    }

    class UnknownGroup(
        val detail: String,
    ) : MlsFfiException() {
        override val message
            get() = "detail=${ detail }"
    }

    class Protocol(
        val detail: String,
    ) : MlsFfiException() {
        override val message
            get() = "detail=${ detail }"
    }

    class Decode(
        val detail: String,
    ) : MlsFfiException() {
        override val message
            get() = "detail=${ detail }"
    }

    class BadSeed(
        val detail: String,
    ) : MlsFfiException() {
        override val message
            get() = "detail=${ detail }"
    }

    /**
     * Being the companion, this handler can be passed as MlsFfiException wherever a call-status
     * check needs a lifter for this exception type.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<MlsFfiException> {
        override fun lift(error_buf: RustBuffer.ByValue): MlsFfiException = FfiConverterTypeMlsFfiError.lift(error_buf)
    }

}
