/*
 * Wraps a native message-store object identified by a Long handle and forwards each store
 * operation across the FFI boundary. Every instance method runs through callWithHandle, which
 * raises a shared call counter so the native object cannot be freed mid-call. Inside it, Kotlin
 * arguments are lowered with FfiConverter types, the matching UniffiLib function is called with a
 * status slot, and the returned value is lifted back, while native errors surface as
 * MlsFfiException through its ErrorHandler. The counter starts at 1 for the owner's reference, and
 * destroy or close drops that reference. Whichever decrement reaches zero runs the registered
 * clean action that frees the native object. Instances come from the companion open function or
 * from the handle constructor.
 */
package uniffi.whisper_mls

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

@Suppress("NAME_SHADOWING")
open class MessageStore: Disposable, AutoCloseable, MessageStoreInterface
{

    // Native handle passed to every FFI call; 0 marks an object built with NoHandle.
    protected val handle: Long
    // Registration with UniffiLib.CLEANER that frees the handle; it is null for NoHandle objects,
    // so every clean() call below does nothing for them.
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Live-reference count: 1 for the owner plus one per in-flight call. Once it reaches 0 the
    // native object has been handed to clean() and no further call may start.
    private val callCounter: AtomicLong = AtomicLong(1)

    // withHandle only selects this overload; the given handle is owned from here on and is freed
    // through the registered UniffiCleanAction.
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * handle corresponding to the Rust object.
     */
    constructor(noHandle: NoHandle) {
        this.handle = 0L
        this.cleanable = null
    }

    // Becomes true as soon as destroy or close runs, even while an in-flight call still keeps the
    // native object alive.
    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.get()



    // The compareAndSet lets only the first destroy drop the owner's count, so repeated calls
    // cannot take away counts held by running calls. Example: with one call running the counter is
    // 2; destroy makes it 1, and that call's finally block takes it to 0 and triggers clean().
    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Lets the store be used with use {} blocks; it delegates to destroy, so closing twice has no
    // further effect.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Runs block while holding one count on callCounter, so a concurrent destroy cannot free the
    // native object until block returns or throws.
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Reads the count and refuses to start if it is 0 (already freed) or at
            // Long.MAX_VALUE; a failed compareAndSet means another thread changed the count in
            // between, so the checks run again on the new value.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives the value from uniffiCloneHandle, not the stored handle, and that
            // call throws InternalException for NoHandle objects.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            if (handle == 0.toLong()) {
                // Fake object created with `NoHandle`, don't try to free.
                return
            }
            uniffiRustCall { status ->
                UniffiLib.uniffi_whisper_mls_fn_free_messagestore(handle, status)
            }
        }
    }

    // Returns whatever the native clone function yields for this handle; NoHandle objects fail
    // with InternalException instead of passing 0 across the boundary.
    fun uniffiCloneHandle(): Long {
        if (handle == 0.toLong()) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_whisper_mls_fn_clone_messagestore(handle, status)
        }
    }

    // Lowers the record with FfiConverterTypeStoredMessageRecord and returns nothing. As in every
    // method below, an error reported through status is turned into MlsFfiException by its
    // ErrorHandler.
    @Throws(MlsFfiException::class)
    override fun append(`message`: StoredMessageRecord) {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_append(
                    it,
                    FfiConverterTypeStoredMessageRecord.lower(`message`),
                    status,
                )
            }
        }
    }
    

    @Throws(MlsFfiException::class)
    override fun checkpoint() {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_checkpoint(
                    it,
                    status,
                )
            }
        }
    }
    

    // The groupId is lowered as a string and the native unsigned result is lifted into a Kotlin
    // ULong.
    @Throws(MlsFfiException::class)
    override fun `count`(`groupId`: kotlin.String): kotlin.ULong {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_count(
                    it,
                    FfiConverterString.lower(`groupId`),
                    status,
                )
            }
        }.let {
            FfiConverterULong.lift(it)
        }
    }
    

    @Throws(MlsFfiException::class)
    override fun forgetEverything() {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_forget_everything(
                    it,
                    status,
                )
            }
        }
    }
    

    // Same shape as count: a string group id in, a lifted ULong out.
    @Throws(MlsFfiException::class)
    override fun forgetGroup(`groupId`: kotlin.String): kotlin.ULong {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_forget_group(
                    it,
                    FfiConverterString.lower(`groupId`),
                    status,
                )
            }
        }.let {
            FfiConverterULong.lift(it)
        }
    }
    

    // The result goes through the optional converter, so null comes back when the native side
    // reports no record.
    @Throws(MlsFfiException::class)
    override fun latest(`groupId`: kotlin.String): StoredMessageRecord? {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_latest(
                    it,
                    FfiConverterString.lower(`groupId`),
                    status,
                )
            }
        }.let {
            FfiConverterOptionalTypeStoredMessageRecord.lift(it)
        }
    }
    

    // before is lowered through FfiConverterOptionalLong, so null stays distinct from any number.
    // limit crosses as an unsigned 32-bit value, and the result is lifted into a MessagePage.
    @Throws(MlsFfiException::class)
    override fun `page`(`groupId`: kotlin.String, `before`: kotlin.Long?, `limit`: kotlin.UInt): MessagePage {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_page(
                    it,
                    FfiConverterString.lower(`groupId`),
                    FfiConverterOptionalLong.lower(`before`),
                    FfiConverterUInt.lower(`limit`),
                    status,
                )
            }
        }.let {
            FfiConverterTypeMessagePage.lift(it)
        }
    }
    

    // Passes only the handle and returns a lifted ULong.
    @Throws(MlsFfiException::class)
    override fun purgeExpired(): kotlin.ULong {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_purge_expired(
                    it,
                    status,
                )
            }
        }.let {
            FfiConverterULong.lift(it)
        }
    }
    

    // Both the message id and the MessageState are lowered before the call; the native result is
    // lifted to Boolean.
    @Throws(MlsFfiException::class)
    override fun setState(`messageId`: kotlin.String, `state`: MessageState): kotlin.Boolean {
        return callWithHandle {
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { status ->
                UniffiLib.uniffi_whisper_mls_fn_method_messagestore_set_state(
                    it,
                    FfiConverterString.lower(`messageId`),
                    FfiConverterTypeMessageState.lower(`state`),
                    status,
                )
            }
        }.let {
            FfiConverterBoolean.lift(it)
        }
    }
    

    
    companion object {
        /**
         * Does not use callWithHandle, since no object exists yet. The native constructor gets the
         * lowered path and stateKey bytes, FfiConverterTypeMessageStore lifts its result into a
         * new MessageStore, and errors arrive as MlsFfiException.
         */
        @Throws(MlsFfiException::class)fun `open`(`path`: kotlin.String, `stateKey`: kotlin.ByteArray): MessageStore {
            return FfiConverterTypeMessageStore.lift(
            uniffiRustCallWithError(MlsFfiException.ErrorHandler) { _status ->
            UniffiLib.uniffi_whisper_mls_fn_constructor_messagestore_open(
        FfiConverterString.lower(`path`),
        FfiConverterByteArray.lower(`stateKey`),
        _status)
        })
}
        
    }
    

}
