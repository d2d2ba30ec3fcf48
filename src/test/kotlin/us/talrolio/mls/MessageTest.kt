/*
 * Checks encrypt and process in the three-member group from groupOfThree: what process reports for
 * others' application messages, another member's commit, a member's own messages and bad input.
 * bobAddsDave has Bob add Dave and merge at once, so Bob is at epoch 2 while the others still have
 * the commit to process.
 */
package us.talrolio.mls

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.talrolio.mls.HostSession.Companion.ALICE
import us.talrolio.mls.HostSession.Companion.BOB
import us.talrolio.mls.HostSession.Companion.CAROL
import us.talrolio.mls.HostSession.Companion.DAVE

@RunWith(RobolectricTestRunner::class)
class MessageTest {
  @get:Rule val folder = TemporaryFolder()
  private val session by lazy { HostSession(folder.root) }

  private fun process(
    groupId: String,
    wire: String,
  ) = session.call("process", groupId, wire).toString()

  /** BOB adds DAVE and merges; gives the commit. */
  private fun bobAddsDave(groupId: String): String {
    // Dave's key package is made before Bob's turn, since member switches the current client and
    // saves it.
    val dave = session.member(DAVE)
    return session.acting(BOB) {
      val commit = (session.call("addMembers", groupId, listOf(dave)) as JSONObject).getString("commit")
      session.call("mergePending", groupId)
      commit
    }
  }

  @Test
  fun everyMessageIsReadByTheOthersWithItsSender() {
    val groupId = session.groupOfThree()
    val people = listOf(ALICE, BOB, CAROL)
    // Each wire is made in its sender's turn; each reader then gets application, the sender and
    // the plaintext for the other two.
    val wires = people.associateWith { session.acting(it) { session.text("encrypt", groupId, b64("from $it")) } }
    for (reader in people) {
      session.acting(reader) {
        for (sender in people - reader) {
          val expected = JSONObject(mapOf("kind" to "application", "sender" to sender, "plaintext" to b64("from $sender")))
          assertEquals(expected.toString(), process(groupId, wires.getValue(sender)))
        }
      }
    }
  }

  @Test
  fun anotherMembersCommitMovesTheGroupOn() {
    val groupId = session.groupOfThree()
    val commit = bobAddsDave(groupId)
    session.acting(ALICE) {
      // Alice, still at epoch 1, reaches 2 by processing Bob's commit, with Dave fourth in the
      // member list.
      assertEquals("""{"kind":"stateChanged","epoch":2}""", process(groupId, commit))
      assertEquals(2, session.call("epoch", groupId))
      assertEquals(DAVE, (session.call("members", groupId) as org.json.JSONArray).get(3))
    }
  }

  @Test
  fun ownMessagesComeBackAsEcho() {
    val groupId = session.groupOfThree()
    val commit = bobAddsDave(groupId)
    session.acting(BOB) {
      // Bob merged this commit already, so it and his own new message come back as echo and his
      // epoch stays 2.
      assertEquals("""{"kind":"echo"}""", process(groupId, commit))
      assertEquals("""{"kind":"echo"}""", process(groupId, session.text("encrypt", groupId, b64("hi"))))
      assertEquals(2, session.call("epoch", groupId))
    }
  }

  @Test
  fun badMessagesAreRefused() {
    val groupId = session.groupOfThree()
    val wire = session.acting(BOB) { session.text("encrypt", groupId, b64("hi")) }
    val commit = bobAddsDave(groupId)
    session.acting(ALICE) {
      session.fails("ERR_UNEXPECTED", "Decode", "process", groupId, b64("not mls"))
      session.fails("ERR_UNEXPECTED", "UnknownGroup", "process", b64("other"), wire)
      process(groupId, commit)
      // The commit Alice just processed fails as Protocol the second time.
      session.fails("ERR_UNEXPECTED", "Protocol", "process", groupId, commit)
      session.fails("ERR_MLS_BAD_INPUT", "wire", "process", groupId, "A")
    }
  }
}
