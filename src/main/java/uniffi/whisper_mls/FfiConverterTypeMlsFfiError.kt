/*
 * Encodes each MlsFfiException variant as a 4-byte tag from 1 to 6, followed by that variant's
 * detail string, and decodes the same layout back into the matching subclass. read, allocationSize
 * and write must agree on tag numbers and field order, because a buffer written on one side of the
 * boundary is read on the other.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeMlsFfiError : FfiConverterRustBuffer<MlsFfiException> {
    override fun read(buf: ByteBuffer): MlsFfiException {
        

        // The tag comes first and picks the subclass, and the detail string follows it directly. A
        // tag outside 1 to 6 throws instead of producing an exception value.
        return when(buf.getInt()) {
            1 -> MlsFfiException.BadSeed(
                FfiConverterString.read(buf),
                )
            2 -> MlsFfiException.UnknownGroup(
                FfiConverterString.read(buf),
                )
            3 -> MlsFfiException.Protocol(
                FfiConverterString.read(buf),
                )
            4 -> MlsFfiException.Decode(
                FfiConverterString.read(buf),
                )
            5 -> MlsFfiException.Impersonation(
                FfiConverterString.read(buf),
                )
            6 -> MlsFfiException.Unusable(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Every variant carries exactly one detail string, so each size is the 4-byte tag plus what
     * FfiConverterString reports for that string. This total must match what write puts into the
     * buffer.
     */
    override fun allocationSize(value: MlsFfiException): ULong {
        return when(value) {
            is MlsFfiException.BadSeed -> (
                4UL + FfiConverterString.allocationSize(value.`detail`)
                )
            is MlsFfiException.UnknownGroup -> (
                4UL + FfiConverterString.allocationSize(value.`detail`)
                )
            is MlsFfiException.Protocol -> (
                4UL + FfiConverterString.allocationSize(value.`detail`)
                )
            is MlsFfiException.Decode -> (
                4UL + FfiConverterString.allocationSize(value.`detail`)
                )
            is MlsFfiException.Impersonation -> (
                4UL + FfiConverterString.allocationSize(value.`detail`)
                )
            is MlsFfiException.Unusable -> (
                4UL + FfiConverterString.allocationSize(value.`detail`)
                )
        }
    }

    override fun write(value: MlsFfiException, buf: ByteBuffer) {
        // Each branch writes the tag that read maps back to the same variant. For example, Decode
        // writes 4 and then its detail, and read's case 4 builds a Decode from that string.
        // Renumbering here without changing read would decode errors as the wrong kind.
        when(value) {
            is MlsFfiException.BadSeed -> {
                buf.putInt(1)
                FfiConverterString.write(value.`detail`, buf)
                Unit
            }
            is MlsFfiException.UnknownGroup -> {
                buf.putInt(2)
                FfiConverterString.write(value.`detail`, buf)
                Unit
            }
            is MlsFfiException.Protocol -> {
                buf.putInt(3)
                FfiConverterString.write(value.`detail`, buf)
                Unit
            }
            is MlsFfiException.Decode -> {
                buf.putInt(4)
                FfiConverterString.write(value.`detail`, buf)
                Unit
            }
            is MlsFfiException.Impersonation -> {
                buf.putInt(5)
                FfiConverterString.write(value.`detail`, buf)
                Unit
            }
            is MlsFfiException.Unusable -> {
                buf.putInt(6)
                FfiConverterString.write(value.`detail`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
