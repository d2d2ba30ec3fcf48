/*
 * Serializes MessagePage as its message list (count, then records) followed by olderCursor as a
 * tag byte plus an optional 8-byte Long. An empty page with no cursor takes 4 + 1 = 5 bytes.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeMessagePage: FfiConverterRustBuffer<MessagePage> {
    override fun read(buf: ByteBuffer): MessagePage {
        return MessagePage(
            FfiConverterSequenceTypeStoredMessageRecord.read(buf),
            FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: MessagePage) = (
            FfiConverterSequenceTypeStoredMessageRecord.allocationSize(value.`messages`) +
            FfiConverterOptionalLong.allocationSize(value.`olderCursor`)
    )

    override fun write(value: MessagePage, buf: ByteBuffer) {
            FfiConverterSequenceTypeStoredMessageRecord.write(value.`messages`, buf)
            FfiConverterOptionalLong.write(value.`olderCursor`, buf)
    }
}
