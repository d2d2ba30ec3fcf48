/*
 * Kotlin side of a bridge into the native whisper_mls library. Each outgoing call hands Rust a
 * fresh UniffiRustCallStatus to fill in, and uniffiCheckCallStatus turns any non-success code into
 * an exception before a result is lifted. Calls from Rust into Kotlin work the other way:
 * exceptions are caught and written into the status as a code plus an error buffer. The integrity
 * checks compare a contract version and one checksum per exported function against fixed values,
 * and throw on the first mismatch. genericNotificationBody and peekNotification lower their Kotlin
 * arguments, call Rust through these helpers and lift the returned buffer.
 */
package uniffi.whisper_mls

/**
 * Status codes shared with Rust: the trait-call helpers below write 1 for a declared error of type
 * E and 2 for any other caught exception.
 */
const val UNIFFI_CALL_SUCCESS: Byte = 0.toByte()
const val UNIFFI_CALL_ERROR: Byte = 1.toByte()
const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2.toByte()

private const val UNIFFI_HANDLEMAP_INITIAL = 1.toLong()
private const val UNIFFI_HANDLEMAP_DELTA = 2.toLong()

// Runs a call into Rust and turns a failed status into an exception via the given handler.
internal inline fun <U, E : Exception> uniffiRustCallWithError(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    callback: (UniffiRustCallStatus) -> U,
): U {
    // A new status is made per call, and the callback must pass it to the Rust function so Rust
    // can record the outcome in it.
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    // The check runs only after Rust has returned. Callers lift the raw return value outside this
    // function, so a failed call throws before any lifting happens.
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

// Throws if the Rust call reported an error or a panic.
internal fun <E : Exception> uniffiCheckCallStatus(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    status: UniffiRustCallStatus,
) {
    // The branches are tested in order: success, declared error, panic, then anything else.
    if (status.isSuccess()) {
        return
    } else if (status.isError()) {
        // The handler decodes the error buffer into the caller's exception type E, which is thrown
        // in place of a return value.
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic()) {
        // A panic may carry a message in the error buffer
        if (status.error_buf.len > 0L) {
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            throw InternalException("Rust panic")
        }
    } else {
        // Any code the three predicates do not recognise ends up here, with the raw code in the
        // message.
        throw InternalException("Unknown rust call status: ${status.code}")
    }
}

// Runs a call into Rust that has no declared error type.
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    // Declared errors go through UniffiNullRustCallStatusErrorHandler, while panics and unknown
    // codes still reach the same InternalException paths.
    return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
}

// Invokes a Kotlin callback on behalf of Rust, reporting any exception as an unexpected error.
fun <T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
) {
    // writeReturn runs only if makeCall returns normally, and an exception from either one is
    // caught. Only Exception is caught, so an Error such as OutOfMemoryError propagates to the
    // caller.
    try {
        writeReturn(makeCall())
    } catch (e: Exception) {
        // The stack trace becomes the message sent to Rust. If building it throws, an empty string
        // is lowered instead, so the status is still filled in.
        val s = try {
            e.stackTraceToString()
        } catch (e1: Throwable) {
            ""
        }
        // On success the status is not touched here, so its code is whatever it held before the
        // call.
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        callStatus.error_buf = FfiConverterString.lower(s)
    }
}

// Like uniffiTraitInterfaceCall, but exceptions of type E are lowered as declared errors.
inline fun <T, reified E : Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue,
) {
    try {
        writeReturn(makeCall())
    } catch (e: Exception) {
        // Because E is reified, this runtime type check works inside the inline function. Only
        // exceptions of type E are reported as declared errors, and they are lowered by the
        // caller-supplied lowerError.
        if (e is E) {
            callStatus.code = UNIFFI_CALL_ERROR
            callStatus.error_buf = lowerError(e)
        } else {
            // Anything that is not an E falls back to the same stack-trace message and
            // unexpected-error code used by uniffiTraitInterfaceCall.
            var s = ""
            try {
                s = e.stackTraceToString()
            } catch (e1: Throwable) {
            }
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            callStatus.error_buf = FfiConverterString.lower(s)
        }
    }
}

// The library name can be overridden with a system property.
@Synchronized
internal fun findLibraryName(componentName: String): String {
    // For componentName "whisper_mls" the property read is
    // "uniffi.component.whisper_mls.libraryOverride". When it is unset, the fixed name below is
    // returned for any componentName.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "whisper_mls"
}

internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // The library's reported contract version must equal 30 exactly; any other value, higher or
    // lower, throws.
    val bindingsContractVersion = 30
    val scaffoldingContractVersion = lib.ffi_whisper_mls_uniffi_contract_version()
    if (bindingsContractVersion != scaffoldingContractVersion) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
    // Each Int literal is converted with toShort(), so values above 32767 wrap: 38013.toShort() is
    // 38013 - 65536 = -27523, and that wrapped value is what the returned Short must equal.
    // Checking stops at the first mismatch, and every branch throws the same message, so the
    // message does not name the failing function.
    if (lib.uniffi_whisper_mls_checksum_func_generic_notification_body() != 38013.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_func_peek_notification() != 56346.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_append() != 49783.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_checkpoint() != 7514.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_count() != 14601.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_forget_everything() != 2761.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_forget_group() != 56292.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_latest() != 59237.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_page() != 46109.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_purge_expired() != 45237.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_messagestore_set_state() != 43139.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_add_members() != 30725.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_clear_pending() != 45953.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_create_group() != 62563.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_create_key_package() != 46848.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_encrypt() != 52333.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_epoch() != 43644.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_export_state() != 41967.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_join_from_welcome() != 24450.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_members() != 1160.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_merge_pending() != 63490.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_process() != 57375.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_public_key() != 4188.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_save() != 33876.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_method_mlsclient_verify_key_package() != 13732.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_constructor_messagestore_open() != 64270.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_constructor_mlsclient_new() != 55786.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_constructor_mlsclient_open() != 9305.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_whisper_mls_checksum_constructor_mlsclient_restore() != 188.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

// Touching both library objects loads the native library and runs its integrity checks.
fun uniffiEnsureInitialized() {
    // These bare references force Kotlin to initialize both objects without calling anything on
    // them.
    IntegrityCheckingUniffiLib
    UniffiLib
}

// Runs the block and destroys the receiver afterwards, ignoring errors from destroy().
inline fun <T : Disposable?, R> T.use(block: (T) -> R) =
    try {
        // The block's result is returned, and an exception from the block still propagates after
        // cleanup.
        block(this)
    } finally {
        // Errors from destroy() are swallowed so they cannot replace an exception already thrown
        // by the block. A null receiver skips destroy() through the safe call.
        try {
            this?.destroy()
        } catch (e: Throwable) {
        }
    }

// Uses java.lang.ref.Cleaner when the runtime has it, JNA's cleaner otherwise.
internal fun UniffiCleaner.Companion.create(): UniffiCleaner =
    try {
        // This only probes whether the class exists. java.lang.ref.Cleaner appeared in Java 9, so
        // older runtimes hit ClassNotFoundException and get the JNA-based cleaner.
        Class.forName("java.lang.ref.Cleaner")
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        UniffiJnaCleaner()
    }

/**
 * No error type is declared here, so a declared error from Rust is routed through the null
 * handler, and panics become InternalException.
 */
fun genericNotificationBody(): String {
    return FfiConverterString.lift(
        uniffiRustCall { status ->
            UniffiLib.uniffi_whisper_mls_fn_func_generic_notification_body(status)
        }
    )
}

/**
 * Declared Rust errors surface as MlsFfiException through its companion, used as the error handler
 * below. Panics and unknown status codes surface as InternalException.
 */
@Throws(MlsFfiException::class)
fun peekNotification(
    number: String,
    identitySeed: ByteArray,
    statePath: String,
    stateKey: ByteArray,
    groupId: ByteArray,
    wire: ByteArray,
): NotificationText? {
    // The result is lifted as an optional, so null means Rust returned no NotificationText rather
    // than an error. Each argument is lowered into a buffer before the call, in declaration order.
    return FfiConverterOptionalTypeNotificationText.lift(
        uniffiRustCallWithError(MlsFfiException) { status ->
            UniffiLib.uniffi_whisper_mls_fn_func_peek_notification(
                FfiConverterString.lower(number),
                FfiConverterByteArray.lower(identitySeed),
                FfiConverterString.lower(statePath),
                FfiConverterByteArray.lower(stateKey),
                FfiConverterByteArray.lower(groupId),
                FfiConverterByteArray.lower(wire),
                status,
            )
        }
    )
}
