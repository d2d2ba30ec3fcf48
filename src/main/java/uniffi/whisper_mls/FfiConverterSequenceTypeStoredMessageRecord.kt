/*
 * Encodes a list of StoredMessageRecord as a 4-byte count followed by each record in order, as
 * FfiConverterTypeStoredMessageRecord reads and writes it.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeStoredMessageRecord: FfiConverterRustBuffer<List<StoredMessageRecord>> {
    override fun read(buf: ByteBuffer): List<StoredMessageRecord> {
        val len = buf.getInt()
        return List<StoredMessageRecord>(len) {
            FfiConverterTypeStoredMessageRecord.read(buf)
        }
    }

    override fun allocationSize(value: List<StoredMessageRecord>): ULong {
        val sizeForLength = 4UL
        // An empty list needs only the 4 count bytes; each record adds whatever its converter
        // reports.
        val sizeForItems = value.map { FfiConverterTypeStoredMessageRecord.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<StoredMessageRecord>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeStoredMessageRecord.write(it, buf)
        }
    }
}
