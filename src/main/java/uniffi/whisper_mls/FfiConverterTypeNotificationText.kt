/*
 * Encodes NotificationText as its title string followed by its body string, with no tag or count.
 * read consumes the two strings in that same order, and the size is the sum of both strings'
 * sizes.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeNotificationText: FfiConverterRustBuffer<NotificationText> {
    override fun read(buf: ByteBuffer): NotificationText {
        return NotificationText(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: NotificationText): ULong = (
            FfiConverterString.allocationSize(value.`title`)
            + FfiConverterString.allocationSize(value.`body`)
    )

    override fun write(value: NotificationText, buf: ByteBuffer) {
        FfiConverterString.write(value.`title`, buf)
        FfiConverterString.write(value.`body`, buf)
    }
}
