/*
 * Passes MlsClient as a 64-bit handle: lower takes uniffiCloneHandle, lift wraps a handle in a new
 * MlsClient, and buffers carry it as 8 bytes.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeMlsClient: FfiConverter<MlsClient, Long> {
    override fun lower(value: MlsClient): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): MlsClient = MlsClient(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): MlsClient {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: MlsClient) = 8UL

    override fun write(value: MlsClient, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
