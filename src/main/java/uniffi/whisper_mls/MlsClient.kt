/*
 * Wraps a native MLS client object behind a Long handle and forwards every operation to UniffiLib
 * functions. Each method lowers its Kotlin arguments with FfiConverter objects, runs the native
 * call inside callWithHandle and uniffiRustCallWithError, and lifts the result back to a Kotlin
 * type. Native errors surface as MlsFfiException. The lifetime is shared through callCounter: the
 * count starts at 1 for the owner, each call adds one while it runs, and destroy removes the
 * owner's share. The native object is freed through the cleanable once the count reaches zero.
 * After that, further calls throw IllegalStateException.
 */
package uniffi.whisper_mls

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class MlsClient : Disposable, AutoCloseable, MlsClientInterface {
    /**
     * The native "new" constructor produces the handle, which is then passed to the handle-taking
     * constructor. If the native side reports an error, the object is never built and
     * MlsFfiException is thrown instead.
     */
    constructor(number: String, identitySeed: ByteArray) :
            this(UniffiWithHandle,
                uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_constructor_mlsclient_new(
            FfiConverterString.lower(`number`),FfiConverterByteArray.lower(`identitySeed`),
    _status)
})

    @Suppress("UNUSED_PARAMETER")
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any attempt to actually
     * use an object constructed this way will fail as there is no connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noHandle: NoHandle) {
        // A zero handle with no cleanable means destroy frees nothing. Every method fails, because
        // uniffiCloneHandle throws InternalException for handle 0.
        this.handle = 0L
        this.cleanable = null
    }

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed = AtomicBoolean(false)
    /**
     * The initial value of 1 is the owner's reference. Only destroy removes it, and the native
     * object is freed when the count hits zero.
     */
    private val callCounter = AtomicLong(1)

    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.get()

    /**
     * Example: with no call in flight, the count goes from 1 to 0 and the object is freed here. If
     * one call is running, the count goes from 2 to 1 instead, and that call's finally block
     * performs the free.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // Only close is synchronized. Repeated calls are already harmless because destroy acts
        // only on its first compareAndSet.
        this.destroy()
    }

    /**
     * Runs block while holding an extra count, so the handle cannot be freed mid-call by a
     * concurrent destroy. A count of 0 means the object is already freed. Long.MAX_VALUE is
     * rejected so that c + 1 cannot wrap to a negative value.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a fresh clone of the handle rather than the stored one. The clone
            // is made after the count was raised, so the stored handle is still valid while it is
            // cloned.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // A nested class rather than a closure, so the cleanable's action holds no
    // reference to `this`.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        /**
         * Captures only the handle value. Running it asks the native side to free that handle,
         * except for the zero handle of a fake object.
         */
        override fun run() {
            if (handle == 0L) {
                // Fake object created with `NoHandle`, don't try to free.
                return
            }
            uniffiRustCall { status ->
                UniffiLib.uniffi_whisper_mls_fn_free_mlsclient(handle, status)
            }
        }
    }

    /**
     * Asks the native side to clone the stored handle. On a NoHandle object it throws
     * InternalException before any native call is made.
     */
    fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_whisper_mls_fn_clone_mlsclient(handle, status)
        }
    }

    
        /**
         * Lowers the group id and the list of expected member records in one native call. The
         * returned value is lifted into an AddMembersResult.
         */
        @Throws(MlsFfiException::class)
    override fun `addMembers`(`groupId`: ByteArray, `members`: List<ExpectedMemberRecord>): AddMembersResult {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_add_members(
        it,
            FfiConverterByteArray.lower(`groupId`),FfiConverterSequenceTypeExpectedMemberRecord.lower(`members`),
    _status)
}
    }.let {
        FfiConverterTypeAddMembersResult.lift(it)
    }
    }
    
        /**
         * Has an expression body, so its return type is whatever the native call returns; no lift
         * step is applied.
         */
        @Throws(MlsFfiException::class)
    override fun `clearPending`(`groupId`: ByteArray) =
        callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_clear_pending(
        it,
            FfiConverterByteArray.lower(`groupId`),
    _status)
}
    }
    
        /**
         * Like clearPending, the native result is returned without a lift. A native failure raises
         * MlsFfiException.
         */
        @Throws(MlsFfiException::class)
    override fun `createGroup`(`groupId`: ByteArray) =
        callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_create_group(
        it,
            FfiConverterByteArray.lower(`groupId`),
    _status)
}
    }
    
        /**
         * Takes no arguments beyond the handle and lifts the native result into a ByteArray.
         */
        @Throws(MlsFfiException::class)
    override fun `createKeyPackage`(): ByteArray {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_create_key_package(
        it,
    _status)
}
    }.let {
        FfiConverterByteArray.lift(it)
    }
    }
    
        /**
         * Both the group id and the plaintext are lowered as byte arrays. The output is lifted
         * back into a ByteArray.
         */
        @Throws(MlsFfiException::class)
    override fun `encrypt`(`groupId`: ByteArray, `plaintext`: ByteArray): ByteArray {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_encrypt(
        it,
            FfiConverterByteArray.lower(`groupId`),FfiConverterByteArray.lower(`plaintext`),
    _status)
}
    }.let {
        FfiConverterByteArray.lift(it)
    }
    }
    
        /**
         * The native value is lifted as an unsigned 64-bit ULong, not a signed Long.
         */
        @Throws(MlsFfiException::class)
    override fun `epoch`(`groupId`: ByteArray): ULong {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_epoch(
        it,
            FfiConverterByteArray.lower(`groupId`),
    _status)
}
    }.let {
        FfiConverterULong.lift(it)
    }
    }
    
        /**
         * Lifts the native result into a ByteArray; the call takes no arguments apart from the
         * handle.
         */
        @Throws(MlsFfiException::class)
    override fun `exportState`(): ByteArray {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_export_state(
        it,
    _status)
}
    }.let {
        FfiConverterByteArray.lift(it)
    }
    }
    
        /**
         * Lowers the welcome bytes and lifts the returned bytes.
         */
        @Throws(MlsFfiException::class)
    override fun `joinFromWelcome`(`welcome`: ByteArray): ByteArray {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_join_from_welcome(
        it,
            FfiConverterByteArray.lower(`welcome`),
    _status)
}
    }.let {
        FfiConverterByteArray.lift(it)
    }
    }
    
        /**
         * The result is lifted as a list of strings.
         */
        @Throws(MlsFfiException::class)
    override fun `members`(`groupId`: ByteArray): List<String> {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_members(
        it,
            FfiConverterByteArray.lower(`groupId`),
    _status)
}
    }.let {
        FfiConverterSequenceString.lift(it)
    }
    }
    
        /**
         * Returns a ULong lifted from the native result, like epoch.
         */
        @Throws(MlsFfiException::class)
    override fun `mergePending`(`groupId`: ByteArray): ULong {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_merge_pending(
        it,
            FfiConverterByteArray.lower(`groupId`),
    _status)
}
    }.let {
        FfiConverterULong.lift(it)
    }
    }
    
        /**
         * The group id and the wire bytes are both lowered, and the result is lifted into a
         * ProcessedMessage.
         */
        @Throws(MlsFfiException::class)
    override fun `process`(`groupId`: ByteArray, `wire`: ByteArray): ProcessedMessage {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_process(
        it,
            FfiConverterByteArray.lower(`groupId`),FfiConverterByteArray.lower(`wire`),
    _status)
}
    }.let {
        FfiConverterTypeProcessedMessage.lift(it)
    }
    }
    
        @Throws(MlsFfiException::class)
    override fun `publicKey`(): ByteArray {
            return callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_public_key(
        it,
    _status)
}
    }.let {
        FfiConverterByteArray.lift(it)
    }
    }
    
        /**
         * Lowers the path as a string and the state key as bytes. No lift is applied to the
         * result.
         */
        @Throws(MlsFfiException::class)
    override fun `save`(`path`: String, `stateKey`: ByteArray) =
        callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_save(
        it,
            FfiConverterString.lower(`path`),FfiConverterByteArray.lower(`stateKey`),
    _status)
}
    }
    
        /**
         * Lowers a single ExpectedMemberRecord with the type converter, not the sequence converter
         * used by addMembers.
         */
        @Throws(MlsFfiException::class)
    override fun `verifyKeyPackage`(`member`: ExpectedMemberRecord) =
        callWithHandle {
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_method_mlsclient_verify_key_package(
        it,
            FfiConverterTypeExpectedMemberRecord.lower(`member`),
    _status)
}
    }

    companion object {
        
    /**
     * A factory on the companion object: no client exists yet, so it calls the native constructor
     * directly without callWithHandle. FfiConverterTypeMlsClient.lift then wraps the returned
     * handle in a new MlsClient.
     */
    @Throws(MlsFfiException::class)fun `open`(`number`: String, `identitySeed`: ByteArray, `path`: String, `stateKey`: ByteArray): MlsClient {
            return FfiConverterTypeMlsClient.lift(
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_constructor_mlsclient_open(
            FfiConverterString.lower(`number`),FfiConverterByteArray.lower(`identitySeed`),FfiConverterString.lower(`path`),FfiConverterByteArray.lower(`stateKey`),
    _status)
}
    )
    }
    
    /**
     * Works like open, but takes a state byte array instead of a path and state key.
     */
    @Throws(MlsFfiException::class)fun `restore`(`number`: String, `identitySeed`: ByteArray, `state`: ByteArray): MlsClient {
            return FfiConverterTypeMlsClient.lift(
    uniffiRustCallWithError(MlsFfiException) { _status ->
    UniffiLib.uniffi_whisper_mls_fn_constructor_mlsclient_restore(
            FfiConverterString.lower(`number`),FfiConverterByteArray.lower(`identitySeed`),FfiConverterByteArray.lower(`state`),
    _status)
}
    )
    }
        
    }
}
