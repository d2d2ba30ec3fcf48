// Stand-in for expo-modules-core's CodedException (the host, Expo, is not rebuilt here): an
// exception that reaches JavaScript with a code, by default ERR_ and the class name in capitals.
package expo.modules.kotlin.exception

open class CodedException(
  message: String?,
  cause: Throwable? = null,
) : Exception(message, cause) {
  open val code: String
    get() = "ERR_" + javaClass.simpleName.replace(Regex("(.)([A-Z])"), "$1_$2").uppercase()
}
