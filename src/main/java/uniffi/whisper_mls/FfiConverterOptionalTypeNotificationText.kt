/*
 * Encodes NotificationText? as a tag byte: 0 for null, or 1 followed by the value as
 * FfiConverterTypeNotificationText writes it. The size is 1 plus that converter's size.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeNotificationText: FfiConverterRustBuffer<NotificationText?> {
    override fun read(buf: ByteBuffer): NotificationText? {
        // The tag is consumed first; any non-zero tag means a value follows.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeNotificationText.read(buf)
    }

    override fun allocationSize(value: NotificationText?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeNotificationText.allocationSize(value)
        }
    }

    override fun write(value: NotificationText?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeNotificationText.write(value, buf)
        }
    }
}
