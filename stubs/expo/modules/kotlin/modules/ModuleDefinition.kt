// Stand-in for expo-modules-core's module definition DSL (the host, Expo, is not rebuilt here):
// Name, Function and AsyncFunction with up to four typed parameters. As in Expo, each function
// keeps its parameters' declared types, so the host can convert JSON values to them.
package expo.modules.kotlin.modules

import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ModuleFunction(
  val parameterTypes: List<KType>,
  val body: (Array<Any?>) -> Any?,
)

class ModuleDefinitionData(
  val name: String,
  val functions: Map<String, ModuleFunction>,
)

class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = LinkedHashMap<String, ModuleFunction>()

  fun Name(name: String) {
    this.name = name
  }

  fun register(
    name: String,
    parameterTypes: List<KType>,
    body: (Array<Any?>) -> Any?,
  ) {
    functions[name] = ModuleFunction(parameterTypes, body)
  }

  fun build() = ModuleDefinitionData(name, functions)

  /**
   * Only a zero-argument Function is offered here, while Expo's Function also takes typed
   * arguments.
   */
  inline fun <reified R> Function(
    name: String,
    crossinline body: () -> R,
  ) = register(name, emptyList()) { body() }

  /**
   * AsyncFunction runs the body at once and returns its value, unlike Expo, which answers
   * JavaScript with a Promise.
   */
  @JvmName("AsyncFunctionWithoutArgs")
  inline fun AsyncFunction(
    name: String,
    crossinline body: () -> Any?,
  ) = register(name, emptyList()) { body() }

  inline fun <reified R, reified P0> AsyncFunction(
    name: String,
    crossinline body: (P0) -> R,
  ) = register(name, listOf(typeOf<P0>())) { body(it[0] as P0) }

  inline fun <reified R, reified P0, reified P1> AsyncFunction(
    name: String,
    crossinline body: (P0, P1) -> R,
  ) = register(name, listOf(typeOf<P0>(), typeOf<P1>())) { body(it[0] as P0, it[1] as P1) }

  inline fun <reified R, reified P0, reified P1, reified P2> AsyncFunction(
    name: String,
    crossinline body: (P0, P1, P2) -> R,
  ) = register(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2)
  }

  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> AsyncFunction(
    name: String,
    crossinline body: (P0, P1, P2, P3) -> R,
  ) = register(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3)
  }
}

@Suppress("FunctionName")
fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
