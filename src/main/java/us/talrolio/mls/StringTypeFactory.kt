package us.talrolio.mls

import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Supplies the String type descriptor for an async function argument.
object StringTypeFactory : () -> KType {
    /**
     * Describes non-nullable String, so an argument of this type excludes null.
     */
    override fun invoke(): KType = typeOf<String>()
}
