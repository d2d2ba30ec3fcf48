/*
 * Serializes ExpectedMemberRecord as number (a length-prefixed UTF-8 string), then identityKey,
 * then keyPackage (each length-prefixed bytes). read and write must keep this order.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeExpectedMemberRecord: FfiConverterRustBuffer<ExpectedMemberRecord> {
    override fun read(buf: ByteBuffer): ExpectedMemberRecord {
        return ExpectedMemberRecord(
            FfiConverterString.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    /**
     * For number "abc" the string reserves 4 + 3×3 = 13 bytes, though write uses only 4 + 3 = 7.
     * Both arrays are sized exactly.
     */
    override fun allocationSize(value: ExpectedMemberRecord) = (
            FfiConverterString.allocationSize(value.`number`) +
            FfiConverterByteArray.allocationSize(value.`identityKey`) +
            FfiConverterByteArray.allocationSize(value.`keyPackage`)
    )

    override fun write(value: ExpectedMemberRecord, buf: ByteBuffer) {
            FfiConverterString.write(value.`number`, buf)
            FfiConverterByteArray.write(value.`identityKey`, buf)
            FfiConverterByteArray.write(value.`keyPackage`, buf)
    }
}
