/*
 * Sends MessageDirection as a 4-byte int equal to ordinal + 1, so INCOMING is 1 and OUTGOING is 2.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeMessageDirection: FfiConverterRustBuffer<MessageDirection> {
    override fun read(buf: ByteBuffer) = try {
        // A value of 0 or 3 indexes out of range and is rethrown as a RuntimeException.
        MessageDirection.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: MessageDirection) = 4UL

    override fun write(value: MessageDirection, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
