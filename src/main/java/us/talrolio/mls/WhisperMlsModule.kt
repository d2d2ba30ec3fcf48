/*
 * Exposes one MLS client and one message transcript store to the JavaScript host as Expo
 * functions. Both live in nullable fields: create, open or restore replaces the client, and
 * transcriptOpen replaces the store. Every function that reaches either object throws MlsNotReady
 * until the matching setup call has run. Core results such as epochs and counts are converted to
 * Double before they are returned.
 */
package us.talrolio.mls

import android.util.Base64

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import uniffi.whisper_mls.ExpectedMemberRecord
import uniffi.whisper_mls.MessageDirection
import uniffi.whisper_mls.MessageState
import uniffi.whisper_mls.MessageStore
import uniffi.whisper_mls.MlsClient
import uniffi.whisper_mls.ProcessedMessage
import uniffi.whisper_mls.StoredMessageRecord

/**
 * The Expo bridge to the MLS core. Each function is a thin wrapper: it parses host input
 * into the generated types, calls the one core object, and returns the result — every byte
 * becomes base64, every record becomes a plain map (see [uniffi.whisper_mls]).
 */
class WhisperMlsModule : Module() {
  /**
   * Null until create, open or restore succeeds; each of those calls overwrites whatever client
   * was here before.
   */
  private var client: MlsClient? = null
  private var store: MessageStore? = null

  private fun requireClient(): MlsClient = client ?: throw MlsNotReady()

  private fun requireStore(): MessageStore = store ?: throw MlsNotReady()

  /**
   * Any string other than "outgoing", including an empty or misspelled one, maps to INCOMING
   * instead of failing, unlike state below.
   */
  private fun direction(raw: String): MessageDirection =
    if (raw == "outgoing") MessageDirection.OUTGOING else MessageDirection.INCOMING

  /**
   * Only the three host spellings are accepted; anything else raises MlsBadInput naming "state",
   * so a bad value never reaches the store.
   */
  private fun state(raw: String): MessageState =
    when (raw) {
      "sending" -> MessageState.SENDING
      "sent" -> MessageState.SENT
      "failed" -> MessageState.FAILED
      else -> throw MlsBadInput("state")
    }

  /**
   * Converts a record back into the host spellings that direction and state accept. Any state
   * other than SENT or FAILED, such as SENDING, is reported as "sending".
   */
  private fun present(message: StoredMessageRecord): Map<String, Any?> =
    mapOf(
      "messageId" to message.messageId,
      "groupId" to message.groupId,
      "sentAt" to message.sentAt,
      "direction" to (if (message.direction == MessageDirection.OUTGOING) "outgoing" else "incoming"),
      "state" to
        (
          when (message.state) {
            MessageState.SENT -> "sent"
            MessageState.FAILED -> "failed"
            else -> "sending"
          }
        ),
      "payload" to encode(message.payload),
      "expiresAt" to message.expiresAt,
    )

  /**
   * Wraps the platform's base64 failure so the host receives the name of the offending argument
   * rather than a generic exception.
   */
  private fun decode(
    value: String,
    field: String,
  ): ByteArray =
    try {
      Base64.decode(value, Base64.NO_WRAP)
    } catch (e: IllegalArgumentException) {
      throw MlsBadInput(field)
    }

  private fun encode(value: ByteArray): String = Base64.encodeToString(value, Base64.NO_WRAP)

  /**
   * Each of the three keys must be present, and a missing one raises MlsBadInput with that key.
   * number stays text, while both key fields must also be valid base64.
   */
  private fun member(raw: Map<String, String>): ExpectedMemberRecord {
    val number = raw["number"] ?: throw MlsBadInput("number")
    val identityKey = raw["identityKey"] ?: throw MlsBadInput("identityKey")
    val keyPackage = raw["keyPackage"] ?: throw MlsBadInput("keyPackage")
    return ExpectedMemberRecord(
      number = number,
      identityKey = decode(identityKey, "identityKey"),
      keyPackage = decode(keyPackage, "keyPackage"),
    )
  }

  override fun definition() =
    ModuleDefinition {
      Name("WhisperMls")

      // Builds a fresh client from the id and decoded seed, discarding any current client.
      AsyncFunction("create") { clientId: String, identitySeed: String ->
        client = MlsClient(clientId, decode(identitySeed, "identitySeed"))
      }

      // Loads a client from the file at path, using the decoded stateKey; save below writes with
      // the same path and key arguments.
      AsyncFunction("open") { clientId: String, identitySeed: String, path: String, stateKey: String ->
        client = MlsClient.open(clientId, decode(identitySeed, "identitySeed"), path, decode(stateKey, "stateKey"))
      }

      AsyncFunction("save") { path: String, stateKey: String ->
        requireClient().save(path, decode(stateKey, "stateKey"))
      }

      // Rebuilds the client from a base64 blob, the form that exportState returns.
      AsyncFunction("restore") { clientId: String, identitySeed: String, state: String ->
        client = MlsClient.restore(clientId, decode(identitySeed, "identitySeed"), decode(state, "state"))
      }

      AsyncFunction("exportState") { encode(requireClient().exportState()) }

      AsyncFunction("publicKey") { encode(requireClient().publicKey()) }

      AsyncFunction("createKeyPackage") { encode(requireClient().createKeyPackage()) }

      AsyncFunction("createGroup") { groupId: String ->
        requireClient().createGroup(decode(groupId, "groupId"))
      }

      // Every member map is converted before the core call. One malformed entry therefore rejects
      // the whole call before any member is added.
      AsyncFunction("addMembers") { groupId: String, members: List<Map<String, String>> ->
        val result = requireClient().addMembers(decode(groupId, "groupId"), members.map { member(it) })
        mapOf("commit" to encode(result.commit), "welcome" to encode(result.welcome))
      }

      AsyncFunction("verifyKeyPackage") { map: Map<String, String> ->
        requireClient().verifyKeyPackage(member(map))
      }

      // The core's integer result is widened to Double because host numbers are doubles.
      AsyncFunction("mergePending") { groupId: String ->
        requireClient().mergePending(decode(groupId, "groupId")).toDouble()
      }

      AsyncFunction("clearPending") { groupId: String -> requireClient().clearPending(decode(groupId, "groupId")) }

      AsyncFunction("joinFromWelcome") { welcome: String ->
        encode(requireClient().joinFromWelcome(decode(welcome, "welcome")))
      }

      AsyncFunction("encrypt") { groupId: String, plaintext: String ->
        encode(requireClient().encrypt(decode(groupId, "groupId"), decode(plaintext, "plaintext")))
      }

      // The result is tagged by "kind". Only application messages carry sender and base64
      // plaintext, and only stateChanged carries an epoch.
      AsyncFunction("process") { groupId: String, wire: String ->
        when (val message = requireClient().process(decode(groupId, "groupId"), decode(wire, "wire"))) {
          is ProcessedMessage.Application ->
            mapOf(
              "kind" to "application",
              "sender" to message.sender,
              "plaintext" to encode(message.plaintext),
            )
          is ProcessedMessage.Proposal -> mapOf("kind" to "proposal")
          is ProcessedMessage.StateChanged ->
            mapOf("kind" to "stateChanged", "epoch" to message.epoch.toDouble())
          is ProcessedMessage.Echo -> mapOf("kind" to "echo")
        }
      }

      AsyncFunction("epoch") { groupId: String ->
        requireClient().epoch(decode(groupId, "groupId")).toDouble()
      }

      AsyncFunction("members") { groupId: String ->
        requireClient().members(decode(groupId, "groupId"))
      }

      // Replaces the current store; the transcript functions below fail with MlsNotReady until
      // this has run.
      AsyncFunction("transcriptOpen") { storeName: String, stateKey: String ->
        store = MessageStore.open(storeName, decode(stateKey, "stateKey"))
      }

      // textField accepts only a present String value; a missing or non-string entry raises
      // MlsBadInput with that key. expiresAt is optional: any Number is truncated to Long, and an
      // absent or non-numeric value becomes null.
      AsyncFunction("transcriptAppend") { map: Map<String, Any?> ->
        fun textField(key: String): String = map[key] as? String ?: throw MlsBadInput(key)
        requireStore().append(
          StoredMessageRecord(
            messageId = textField("messageId"),
            groupId = textField("groupId"),
            sentAt = textField("sentAt"),
            direction = direction(textField("direction")),
            state = state(textField("state")),
            payload = decode(textField("payload"), "payload"),
            expiresAt = (map["expiresAt"] as? Number)?.toLong(),
          ),
        )
      }

      AsyncFunction("transcriptPurgeExpired") { requireStore().purgeExpired().toDouble() }

      // The limit is clamped to at least 1 before the unsigned conversion. Without the clamp, -5
      // would wrap to 4294967291, and 0 would request an empty page. olderCursor is passed through
      // unchanged.
      AsyncFunction("transcriptPage") { groupId: String, before: Long?, limit: Int ->
        val page =
          requireStore().page(groupId, before, maxOf(limit, 1).toUInt())
        mapOf("messages" to page.messages.map { present(it) }, "olderCursor" to page.olderCursor)
      }

      // Resolves to null when the store returns no record for the group.
      AsyncFunction("transcriptLatest") { groupId: String ->
        requireStore().latest(groupId)?.let { present(it) }
      }

      // The raw state is parsed strictly, so an unknown value fails before the store is touched.
      AsyncFunction("transcriptSetState") { id: String, rawState: String ->
        requireStore().setState(id, state(rawState))
      }

      AsyncFunction("transcriptCount") { groupId: String -> requireStore().count(groupId).toDouble() }

      AsyncFunction("transcriptForgetGroup") { groupId: String ->
        requireStore().forgetGroup(groupId).toDouble()
      }

      AsyncFunction("transcriptForgetEverything") { requireStore().forgetEverything() }

      AsyncFunction("transcriptCheckpoint") { requireStore().checkpoint() }

      // Always resolves to null on this platform.
      Function("sharedContainerPath") { null as Any? }
    }
}
