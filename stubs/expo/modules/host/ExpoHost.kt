// Stand-in for the Expo host, a React Native app on a phone (not rebuilt here): it creates the
// modules that expo-module.config.json names for Android, and calls their functions by name
// with JSON arguments, converted to the declared parameter types as Expo converts JavaScript
// values. `main` reads one call a line, `name [json args]`, and prints one line for each: the
// result as JSON (null for none), or `error <code>: <message>`.
package expo.modules.host

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleFunction
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class MethodNotFoundException(name: String) : CodedException("No function '$name'")

class InvalidArgsNumberException(expected: Int, given: Int) :
  CodedException("Received $given arguments, but $expected were expected")

class ArgumentCastException(value: Any?, type: KType?) : CodedException("Cannot convert '$value' to $type")

class ExpoHost(config: File) {
  private val functions: Map<String, ModuleFunction> =
    JSONObject(config.readText()).getJSONObject("android").getJSONArray("modules").let { modules ->
      (0 until modules.length())
        .map { Class.forName(modules.getString(it)).getDeclaredConstructor().newInstance() as Module }
        .flatMap { it.definition().functions.entries }
        .associate { it.key to it.value }
    }

  /** Runs one call line and gives the line that answers it. */
  fun call(line: String): String {
    val name = line.trim().substringBefore(' ')
    return try {
      val function = functions[name] ?: throw MethodNotFoundException(name)
      val args = JSONArray(line.trim().substringAfter(' ', "[]"))
      if (args.length() != function.parameterTypes.size) {
        throw InvalidArgsNumberException(function.parameterTypes.size, args.length())
      }
      val values = function.parameterTypes.mapIndexed { i, type -> convert(args.opt(i), type) }
      json(function.body(values.toTypedArray()))
    } catch (e: CodedException) {
      "error ${e.code}: ${e.message}"
    } catch (e: Exception) {
      "error ERR_UNEXPECTED: $e"
    }
  }

  private fun convert(
    value: Any?,
    type: KType?,
  ): Any? {
    if (value == null || value == JSONObject.NULL) {
      return if (type == null || type.isMarkedNullable) null else throw ArgumentCastException(value, type)
    }
    val element = type?.arguments?.lastOrNull()?.type
    return when (type?.classifier) {
      String::class -> value as? String
      Int::class -> (value as? Number)?.toInt()
      Long::class -> (value as? Number)?.toLong()
      Double::class -> (value as? Number)?.toDouble()
      Boolean::class -> value as? Boolean
      List::class -> (value as? JSONArray)?.let { array -> List(array.length()) { convert(array.opt(it), element) } }
      Map::class -> (value as? JSONObject)?.let { obj -> obj.keys().asSequence().associateWith { convert(obj.opt(it), element) } }
      else ->
        when (value) {
          is JSONArray -> convert(value, typeOf<List<Any?>>())
          is JSONObject -> convert(value, typeOf<Map<String, Any?>>())
          else -> value
        }
    } ?: throw ArgumentCastException(value, type)
  }

  private fun json(value: Any?): String =
    if (value == null || value == Unit) {
      "null"
    } else {
      JSONArray().put(JSONObject.wrap(value)).toString().let { it.substring(1, it.length - 1) }
    }
}

fun main() {
  val host = ExpoHost(File("expo-module.config.json"))
  generateSequence(::readLine).filter { it.isNotBlank() }.forEach { println(host.call(it)) }
}
