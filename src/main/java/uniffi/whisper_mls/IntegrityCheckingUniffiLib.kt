/*
 * Binds a set of no-argument native functions from the library that findLibraryName gives for
 * "whisper_mls". While the object initializes, it passes itself to uniffiCheckContractApiVersion
 * and then to uniffiCheckApiChecksums. Each checksum function returns a Short, and the contract
 * function returns an Int. The init block runs once, on first access to the object. If it throws,
 * the JVM reports ExceptionInInitializerError, and later accesses fail with NoClassDefFoundError.
 */
package uniffi.whisper_mls

import com.sun.jna.Native

internal object IntegrityCheckingUniffiLib {
    init {
        // Registration must come first: until Native.register binds the external functions,
        // calling any of them fails with UnsatisfiedLinkError.
        Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName(componentName = "whisper_mls"))
        // Both calls receive this object, whose external functions are bound by this point.
        uniffiCheckContractApiVersion(this)
        uniffiCheckApiChecksums(this)
    }
    /**
     * JNA binds each function by its method name, so renaming one breaks its link to the native
     * symbol.
     */
    external fun uniffi_whisper_mls_checksum_func_generic_notification_body(
    ): Short
    external fun uniffi_whisper_mls_checksum_func_peek_notification(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_append(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_checkpoint(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_count(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_forget_everything(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_forget_group(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_latest(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_page(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_purge_expired(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_messagestore_set_state(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_add_members(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_clear_pending(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_create_group(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_create_key_package(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_encrypt(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_epoch(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_export_state(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_join_from_welcome(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_members(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_merge_pending(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_process(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_public_key(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_save(
    ): Short
    external fun uniffi_whisper_mls_checksum_method_mlsclient_verify_key_package(
    ): Short
    external fun uniffi_whisper_mls_checksum_constructor_messagestore_open(
    ): Short
    external fun uniffi_whisper_mls_checksum_constructor_mlsclient_new(
    ): Short
    external fun uniffi_whisper_mls_checksum_constructor_mlsclient_open(
    ): Short
    external fun uniffi_whisper_mls_checksum_constructor_mlsclient_restore(
    ): Short
    /**
     * Returns an Int, unlike the Short checksum functions above.
     */
    external fun ffi_whisper_mls_uniffi_contract_version(
    ): Int
}
