// Stand-in for the app's push-notification service (not part of this project): the way it calls
// peekNotification on a message that a push brought. Arguments: number, identity seed, state
// path, state key, group id, wire message; bytes as base64. Prints the title and the body on
// two lines, or null.
package us.talrolio.app

import uniffi.whisper_mls.peekNotification
import java.util.Base64

fun main(args: Array<String>) {
  val (number, identitySeed, statePath, stateKey, groupId) = args
  val bytes = { value: String -> Base64.getDecoder().decode(value) }
  val text = peekNotification(number, bytes(identitySeed), statePath, bytes(stateKey), bytes(groupId), bytes(args[5]))
  println(if (text == null) "null" else "${text.title}\n${text.body}")
}
