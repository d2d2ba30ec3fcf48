/*
 * Writes each MessageState as a 4-byte int equal to its ordinal plus one, and read subtracts one
 * to index values().
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeMessageState : FfiConverterRustBuffer<MessageState> {
    override fun read(buf: ByteBuffer) = try {
        MessageState.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // An encoded 0, or a value past the last constant, gives an out-of-range index and ends up
        // here.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: MessageState) = 4UL

    override fun write(value: MessageState, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
