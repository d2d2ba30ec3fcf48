/*
 * Encodes StoredMessageRecord as its seven fields back to back in constructor order, with no tag
 * or length prefix of its own. Each field is handed to its own type's converter.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeStoredMessageRecord: FfiConverterRustBuffer<StoredMessageRecord> {
    override fun read(buf: ByteBuffer): StoredMessageRecord {
        // Constructor arguments are positional, so the three strings are read as messageId,
        // groupId and sentAt in that sequence. Changing the write order would silently mix them
        // up.
        return StoredMessageRecord(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeMessageDirection.read(buf),
            FfiConverterTypeMessageState.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: StoredMessageRecord): ULong = (
            FfiConverterString.allocationSize(value.`messageId`)
            + FfiConverterString.allocationSize(value.`groupId`)
            + FfiConverterString.allocationSize(value.`sentAt`)
            + FfiConverterTypeMessageDirection.allocationSize(value.`direction`)
            + FfiConverterTypeMessageState.allocationSize(value.`state`)
            + FfiConverterByteArray.allocationSize(value.`payload`)
            + FfiConverterOptionalLong.allocationSize(value.`expiresAt`)
    )

    override fun write(value: StoredMessageRecord, buf: ByteBuffer) {
        FfiConverterString.write(value.`messageId`, buf)
        FfiConverterString.write(value.`groupId`, buf)
        FfiConverterString.write(value.`sentAt`, buf)
        FfiConverterTypeMessageDirection.write(value.`direction`, buf)
        FfiConverterTypeMessageState.write(value.`state`, buf)
        FfiConverterByteArray.write(value.`payload`, buf)
        // expiresAt goes through the optional Long converter, so a null expiry is encoded by that
        // converter rather than being left out here.
        FfiConverterOptionalLong.write(value.`expiresAt`, buf)
    }
}
