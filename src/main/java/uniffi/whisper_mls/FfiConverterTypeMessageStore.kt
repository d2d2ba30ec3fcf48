/*
 * Passes MessageStore across the boundary as a 64-bit handle: lower takes uniffiCloneHandle, lift
 * wraps a handle in a new MessageStore, and read and write move that handle as 8 bytes.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeMessageStore: FfiConverter<MessageStore, Long> {
    override fun lower(value: MessageStore): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): MessageStore = MessageStore(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): MessageStore {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: MessageStore) = 8UL

    override fun write(value: MessageStore, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
