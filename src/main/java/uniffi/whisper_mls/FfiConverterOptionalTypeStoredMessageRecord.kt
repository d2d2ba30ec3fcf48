/*
 * Encodes StoredMessageRecord? as a tag byte: 0 for null, or 1 followed by the record as
 * FfiConverterTypeStoredMessageRecord writes it. The reserved size is 1 plus that converter's
 * figure.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeStoredMessageRecord: FfiConverterRustBuffer<StoredMessageRecord?> {
    override fun read(buf: ByteBuffer): StoredMessageRecord? {
        // The tag is read before the record; any non-zero tag means a record follows.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeStoredMessageRecord.read(buf)
    }

    override fun allocationSize(value: StoredMessageRecord?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeStoredMessageRecord.allocationSize(value)
        }
    }

    override fun write(value: StoredMessageRecord?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeStoredMessageRecord.write(value, buf)
        }
    }
}
