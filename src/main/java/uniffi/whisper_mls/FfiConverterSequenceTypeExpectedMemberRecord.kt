/*
 * Encodes a list of ExpectedMemberRecord as a 4-byte count, then each record in list order via
 * FfiConverterTypeExpectedMemberRecord. read rebuilds the list in that same order.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeExpectedMemberRecord: FfiConverterRustBuffer<List<ExpectedMemberRecord>> {
    override fun read(buf: ByteBuffer): List<ExpectedMemberRecord> {
        // Exactly len records are read; a negative len makes the List builder throw
        // IllegalArgumentException.
        val len = buf.getInt()
        return List<ExpectedMemberRecord>(len) {
            FfiConverterTypeExpectedMemberRecord.read(buf)
        }
    }

    override fun allocationSize(value: List<ExpectedMemberRecord>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeExpectedMemberRecord.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ExpectedMemberRecord>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeExpectedMemberRecord.write(it, buf)
        }
    }
}
