/*
 * Checks peekNotification, called directly with raw bytes on Alice's saved state file, and
 * genericNotificationBody. A peek of another member's message gives the sender and its text, or
 * the generic body for plaintext it does not show; commits and Alice's own messages give null, the
 * file is left unchanged, and a wrong state key throws Unusable.
 */
package us.talrolio.mls

import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.whisper_mls.MlsFfiException
import uniffi.whisper_mls.NotificationText
import uniffi.whisper_mls.genericNotificationBody
import uniffi.whisper_mls.peekNotification
import us.talrolio.mls.HostSession.Companion.ALICE
import us.talrolio.mls.HostSession.Companion.BOB
import us.talrolio.mls.HostSession.Companion.DAVE
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
  @get:Rule val folder = TemporaryFolder()
  private val session by lazy { HostSession(folder.root) }

  private fun bytes(value: String) = Base64.decode(value, Base64.NO_WRAP)

  /** Peeks [wire] in [groupId] as ALICE would, from her saved state. */
  private fun peek(
    groupId: String,
    wire: String,
    stateKey: String = session.stateKey,
  ) = peekNotification(ALICE, bytes(key(ALICE.last().code)), session.statePath(ALICE), bytes(stateKey), bytes(groupId), bytes(wire))

  @Test
  fun genericBodyIsAFixedSentence() {
    assertEquals("New message", genericNotificationBody())
  }

  @Test
  fun peekShowsAnotherMembersMessageAndWritesNothing() {
    val groupId = session.groupOfThree()
    val wire = session.acting(BOB) { session.text("encrypt", groupId, b64("see you at 8")) }
    // The file is read before the peek so the comparison afterwards shows peek wrote nothing.
    val saved = File(session.statePath(ALICE)).readBytes()
    assertEquals(NotificationText(BOB, "see you at 8"), peek(groupId, wire))
    assertArrayEquals(saved, File(session.statePath(ALICE)).readBytes())
    // Alice can still process the peeked wire, so peeking did not use it up.
    session.acting(ALICE) { assertEquals(BOB, (session.call("process", groupId, wire) as org.json.JSONObject)["sender"]) }
  }

  @Test
  fun peekOfAnythingButAnotherMembersMessageIsNull() {
    val groupId = session.groupOfThree()
    // With plaintext bytes 0xFF 0xFE the peek gives the generic body in place of the text.
    val wire = session.acting(BOB) { session.text("encrypt", groupId, byteArrayOf(-1, -2).let { b64(it) }) }
    assertEquals(NotificationText(BOB, genericNotificationBody()), peek(groupId, wire))
    val dave = session.member(DAVE)
    val commit =
      session.acting(BOB) {
        (session.call("addMembers", groupId, listOf(dave)) as org.json.JSONObject).getString("commit")
      }
    assertNull(peek(groupId, commit))
    val own = session.acting(ALICE) { session.text("encrypt", groupId, b64("mine")) }
    assertNull(peek(groupId, own))
  }

  @Test(expected = MlsFfiException.Unusable::class)
  fun peekWithTheWrongKeyIsUnusable() {
    val groupId = session.groupOfThree()
    val wire = session.acting(BOB) { session.text("encrypt", groupId, b64("hi")) }
    // key(8) is not session.stateKey, the key every acting turn saves with.
    peek(groupId, wire, key(8))
  }
}
