package us.talrolio.mls

// Body of a function that takes no arguments and returns nothing.
class NoArgsFunction : (Array<Any?>) -> Any? {
    /**
     * Ignores the argument array, even when empty, and always returns null.
     */
    override fun invoke(it: Array<Any?>): Any? = null
}
