package us.talrolio.mls

import android.util.Base64
import expo.modules.host.ExpoHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.io.File

fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

fun b64(text: String): String = b64(text.toByteArray())

/** A 32-byte key or seed, every byte [n]. */
fun key(n: Int): String = b64(ByteArray(32) { n.toByte() })

/**
 * Drives the module through the host stand-in, one call line at a time, as the app's
 * JavaScript does. Clients are kept in files under [dir] between turns.
 */
class HostSession(private val dir: File) {
  private val host = ExpoHost(File("expo-module.config.json"))
  val stateKey = key(7)

  fun raw(
    name: String,
    vararg args: Any?,
  ): String = host.call("$name ${JSONArray(args.toList())}")

  fun call(
    name: String,
    vararg args: Any?,
  ): Any? {
    val line = raw(name, *args)
    assertFalse(line, line.startsWith("error"))
    return JSONArray("[$line]").get(0).takeUnless { it == JSONObject.NULL }
  }

  fun text(
    name: String,
    vararg args: Any?,
  ): String = call(name, *args) as String

  /** The call fails with [code] and a message that holds [detail]. */
  fun fails(
    code: String,
    detail: String,
    name: String,
    vararg args: Any?,
  ) {
    val line = raw(name, *args)
    assertTrue(line, line.startsWith("error $code: ") && line.contains(detail))
  }

  fun statePath(number: String) = File(dir, number).path

  /** Makes [number]'s client current (created the first time), runs [turn], then saves it. */
  fun <T> acting(
    number: String,
    turn: () -> T,
  ): T {
    if (File(statePath(number)).exists()) {
      call("open", number, key(number.last().code), statePath(number), stateKey)
    } else {
      call("create", number, key(number.last().code))
    }
    return turn().also { call("save", statePath(number), stateKey) }
  }

  fun member(number: String): Map<String, String> =
    acting(number) {
      mapOf("number" to number, "identityKey" to text("publicKey"), "keyPackage" to text("createKeyPackage"))
    }

  /** ALICE's group with BOB and CAROL, all at epoch 1; gives the group id. */
  fun groupOfThree(): String {
    val groupId = b64("group")
    val members = listOf(member(BOB), member(CAROL))
    val welcome =
      acting(ALICE) {
        call("createGroup", groupId)
        val result = call("addMembers", groupId, members) as JSONObject
        call("mergePending", groupId)
        result.getString("welcome")
      }
    for (number in listOf(BOB, CAROL)) acting(number) { call("joinFromWelcome", welcome) }
    return groupId
  }

  companion object {
    const val ALICE = "+15550001"
    const val BOB = "+15550002"
    const val CAROL = "+15550003"
    const val DAVE = "+15550004"
  }
}
