/*
 * Serializes AddMembersResult as commit then welcome, each length-prefixed. A 10-byte commit and a
 * 20-byte welcome need 4+10+4+20 = 38 bytes.
 */
package uniffi.whisper_mls

import java.nio.ByteBuffer

public object FfiConverterTypeAddMembersResult: FfiConverterRustBuffer<AddMembersResult> {
    /**
     * read must take the fields in write's order; both are byte arrays, so a swap would raise no
     * error.
     */
    override fun read(buf: ByteBuffer): AddMembersResult {
        return AddMembersResult(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: AddMembersResult) = (
            FfiConverterByteArray.allocationSize(value.`commit`) +
            FfiConverterByteArray.allocationSize(value.`welcome`)
    )

    override fun write(value: AddMembersResult, buf: ByteBuffer) {
            FfiConverterByteArray.write(value.`commit`, buf)
            FfiConverterByteArray.write(value.`welcome`, buf)
    }
}
