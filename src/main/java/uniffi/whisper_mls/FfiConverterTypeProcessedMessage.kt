/*
 * Converts the ProcessedMessage variants to and from a buffer as a 4-byte tag followed by that
 * variant's fields. Application carries a sender and plaintext bytes, StateChanged carries an
 * epoch, and Proposal and Echo carry nothing beyond the tag.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeProcessedMessage : FfiConverterRustBuffer<ProcessedMessage> {
    override fun read(buf: ByteBuffer): ProcessedMessage {
        

        // Tags 3 and 4 map to singleton objects, so no further bytes are read for them. Any tag
        // other than 1 to 4 throws.
        return when(buf.getInt()) {
            1 -> ProcessedMessage.Application(
                FfiConverterString.read(buf),
                FfiConverterByteArray.read(buf),
                )
            2 -> ProcessedMessage.StateChanged(
                FfiConverterULong.read(buf),
                )
            3 -> ProcessedMessage.Proposal
            4 -> ProcessedMessage.Echo
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For example, StateChanged totals 4 plus the ULong converter's size for its epoch, while
     * Proposal and Echo are just the 4-byte tag.
     */
    override fun allocationSize(value: ProcessedMessage): ULong {
        return when(value) {
            is ProcessedMessage.Application -> (
                4UL + FfiConverterString.allocationSize(value.`sender`)
                + FfiConverterByteArray.allocationSize(value.`plaintext`)
                )
            is ProcessedMessage.StateChanged -> (
                4UL + FfiConverterULong.allocationSize(value.`epoch`)
                )
            is ProcessedMessage.Proposal -> (
                4UL
                )
            is ProcessedMessage.Echo -> (
                4UL
                )
        }
    }

    override fun write(value: ProcessedMessage, buf: ByteBuffer) {
        // Fields are written in the order read consumes them, so Application's sender must come
        // before its plaintext bytes.
        when(value) {
            is ProcessedMessage.Application -> {
                buf.putInt(1)
                FfiConverterString.write(value.`sender`, buf)
                FfiConverterByteArray.write(value.`plaintext`, buf)
                Unit
            }
            is ProcessedMessage.StateChanged -> {
                buf.putInt(2)
                FfiConverterULong.write(value.`epoch`, buf)
                Unit
            }
            is ProcessedMessage.Proposal -> {
                buf.putInt(3)
                Unit
            }
            is ProcessedMessage.Echo -> {
                buf.putInt(4)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
