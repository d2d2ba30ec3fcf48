/*
 * Binds the library's callable native functions through JNA: clone and free for two handle kinds,
 * constructors and methods for each, two standalone functions, and RustBuffer allocation and
 * release. Every function takes a UniffiRustCallStatus as its last argument. Handles travel as
 * Long, and compound values travel as RustBuffer.ByValue. The init block runs once, on first
 * access to the object, registering the functions before it calls uniffiEnsureInitialized.
 */
package uniffi.whisper_mls

import com.sun.jna.Native

internal object UniffiLib {
    // The Cleaner for the whole library
    internal val CLEANER: UniffiCleaner by lazy {
        UniffiCleaner.create()
    }

    init {
        // This must precede any call to the functions below; an unbound external fun throws
        // UnsatisfiedLinkError when called.
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "whisper_mls"))
        // Nothing else reaches IntegrityCheckingUniffiLib: this runs its contract and checksum checks.
        uniffiEnsureInitialized()
    }

    /**
     * Clone returns a second Long from the handle given. Free returns Unit, so its status argument
     * is its only result.
     */
    external fun uniffi_whisper_mls_fn_clone_messagestore(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_free_messagestore(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Constructors such as this one return a Long; the method functions take a Long ptr as their
     * first argument.
     */
    external fun uniffi_whisper_mls_fn_constructor_messagestore_open(`path`: RustBuffer.ByValue,`stateKey`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_method_messagestore_append(`ptr`: Long,`message`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_whisper_mls_fn_method_messagestore_checkpoint(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * count, forget_group, purge_expired, merge_pending and epoch return a Long, the FFI type that
     * both FfiConverterLong and FfiConverterULong lift.
     */
    external fun uniffi_whisper_mls_fn_method_messagestore_count(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_method_messagestore_forget_everything(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_whisper_mls_fn_method_messagestore_forget_group(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_method_messagestore_latest(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * before arrives as a RustBuffer, while limit is a plain Int, the FFI type that
     * FfiConverterUInt lowers to.
     */
    external fun uniffi_whisper_mls_fn_method_messagestore_page(`ptr`: Long,`groupId`: RustBuffer.ByValue,`before`: RustBuffer.ByValue,`limit`: Int,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_messagestore_purge_expired(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Returns a Byte, the FFI type that FfiConverterBoolean lifts, where any non-zero value reads
     * as true.
     */
    external fun uniffi_whisper_mls_fn_method_messagestore_set_state(`ptr`: Long,`messageId`: RustBuffer.ByValue,`state`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun uniffi_whisper_mls_fn_clone_mlsclient(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_free_mlsclient(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * new, open and restore all take number and identitySeed as their first two RustBuffers; open
     * adds path and stateKey, and restore adds state.
     */
    external fun uniffi_whisper_mls_fn_constructor_mlsclient_new(`number`: RustBuffer.ByValue,`identitySeed`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_constructor_mlsclient_open(`number`: RustBuffer.ByValue,`identitySeed`: RustBuffer.ByValue,`path`: RustBuffer.ByValue,`stateKey`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_constructor_mlsclient_restore(`number`: RustBuffer.ByValue,`identitySeed`: RustBuffer.ByValue,`state`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_method_mlsclient_add_members(`ptr`: Long,`groupId`: RustBuffer.ByValue,`members`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * clear_pending, create_group, save and verify_key_package return nothing; their outcome
     * reaches the caller through uniffi_out_err alone.
     */
    external fun uniffi_whisper_mls_fn_method_mlsclient_clear_pending(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_whisper_mls_fn_method_mlsclient_create_group(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_whisper_mls_fn_method_mlsclient_create_key_package(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_mlsclient_encrypt(`ptr`: Long,`groupId`: RustBuffer.ByValue,`plaintext`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_mlsclient_epoch(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_method_mlsclient_export_state(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_mlsclient_join_from_welcome(`ptr`: Long,`welcome`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_mlsclient_members(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_mlsclient_merge_pending(`ptr`: Long,`groupId`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_whisper_mls_fn_method_mlsclient_process(`ptr`: Long,`groupId`: RustBuffer.ByValue,`wire`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_mlsclient_public_key(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_whisper_mls_fn_method_mlsclient_save(`ptr`: Long,`path`: RustBuffer.ByValue,`stateKey`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_whisper_mls_fn_method_mlsclient_verify_key_package(`ptr`: Long,`member`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_whisper_mls_fn_func_generic_notification_body(uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * A standalone function taking six RustBuffers and no handle, so no object has to be
     * constructed before calling it.
     */
    external fun uniffi_whisper_mls_fn_func_peek_notification(`number`: RustBuffer.ByValue,`identitySeed`: RustBuffer.ByValue,`statePath`: RustBuffer.ByValue,`stateKey`: RustBuffer.ByValue,`groupId`: RustBuffer.ByValue,`wire`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun ffi_whisper_mls_rustbuffer_alloc(`size`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Takes the buffer by value. On the Kotlin side, liftFromRustBuffer and
     * FfiConverterString.lift hand each buffer to RustBuffer.free in a finally block, even when
     * reading throws.
     */
    external fun ffi_whisper_mls_rustbuffer_free(`buf`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
}
