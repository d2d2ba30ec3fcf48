/*
 * Checks group calls through HostSession.acting, which opens a client's saved state, runs the
 * block and saves it again. It covers creating a group, adding members through a pending commit
 * that only counts once merged, checking key packages against the claimed number and identity key,
 * and refusing a foreign welcome or an unknown group id.
 */
package us.talrolio.mls

import org.json.JSONArray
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
class GroupTest {
  @get:Rule val folder = TemporaryFolder()
  private val session by lazy { HostSession(folder.root) }
  private val groupId = b64("group")

  /**
   * Comparing the string form of the members array checks who is in the group and in what order.
   */
  private fun members() = session.call("members", groupId).toString()

  @Test
  fun membersJoinFromTheWelcomeAtAlicesEpoch() {
    // Alice's one merged add commit puts the group at epoch 1, and Bob and Carol join from its
    // welcome at that epoch.
    val groupId = session.groupOfThree()
    val everyone = JSONArray(listOf(ALICE, BOB, CAROL)).toString()
    for (number in listOf(ALICE, BOB, CAROL)) {
      session.acting(number) {
        assertEquals(1, session.call("epoch", groupId))
        assertEquals(everyone, session.call("members", groupId).toString())
      }
    }
  }

  @Test
  fun createGroupStartsAtEpochZeroOnce() {
    session.acting(ALICE) {
      session.call("createGroup", groupId)
      assertEquals(0, session.call("epoch", groupId))
      assertEquals(JSONArray(listOf(ALICE)).toString(), members())
      session.fails("ERR_UNEXPECTED", "Protocol", "createGroup", groupId)
    }
  }

  @Test
  fun commitChangesNothingUntilMergedAndClearedCommitNothingAtAll() {
    // member is called outside acting(ALICE) because it makes Bob's client current and saves it;
    // inside, Alice's turn would end by saving Bob's client to her path.
    val bob = session.member(BOB)
    session.acting(ALICE) {
      session.call("createGroup", groupId)
      session.call("addMembers", groupId, listOf(bob))
      assertEquals(0, session.call("epoch", groupId))
      // Until mergePending the add changes neither epoch nor members; clearPending drops it, and a
      // new add then merges to epoch 1.
      session.call("clearPending", groupId)
      assertEquals(0, session.call("epoch", groupId))
      assertEquals(JSONArray(listOf(ALICE)).toString(), members())
      session.call("addMembers", groupId, listOf(bob))
      assertEquals(1, session.call("mergePending", groupId))
      assertEquals(JSONArray(listOf(ALICE, BOB)).toString(), members())
    }
  }

  @Test
  fun keyPackagesAreCheckedAgainstTheExpectedMember() {
    val bob = session.member(BOB)
    val carol = session.member(CAROL)
    session.acting(ALICE) {
      session.call("verifyKeyPackage", bob)
      session.call("createGroup", groupId)
      // Adding a pair to the map replaces identityKey with Carol's, so Bob's key package no longer
      // matches the claimed key.
      val tampered = bob + ("identityKey" to carol.getValue("identityKey"))
      session.fails("ERR_UNEXPECTED", "Impersonation", "verifyKeyPackage", tampered)
      session.fails("ERR_UNEXPECTED", "Impersonation", "addMembers", groupId, listOf(carol, tampered))
      session.fails("ERR_UNEXPECTED", "Impersonation", "verifyKeyPackage", bob + ("number" to CAROL))
      // Undecodable key package bytes fail as Decode, a missing keyPackage entry as bad input
      // naming it.
      session.fails("ERR_UNEXPECTED", "Decode", "verifyKeyPackage", bob + ("keyPackage" to b64("junk")))
      session.fails("ERR_MLS_BAD_INPUT", "keyPackage", "verifyKeyPackage", mapOf("number" to BOB, "identityKey" to "x"))
      assertEquals(0, session.call("epoch", groupId))
    }
  }

  @Test
  fun welcomeForAnotherClientIsRefused() {
    val bob = session.member(BOB)
    val welcome =
      session.acting(ALICE) {
        session.call("createGroup", groupId)
        (session.call("addMembers", groupId, listOf(bob)) as JSONObject).getString("welcome")
      }
    session.acting(DAVE) { session.fails("ERR_UNEXPECTED", "Protocol", "joinFromWelcome", welcome) }
  }

  @Test
  fun unknownGroupIdsAreRefused() {
    session.acting(ALICE) {
      for (call in listOf("epoch", "members", "mergePending", "clearPending")) {
        session.fails("ERR_UNEXPECTED", "UnknownGroup", call, groupId)
      }
      session.fails("ERR_UNEXPECTED", "UnknownGroup", "addMembers", groupId, listOf<Any>())
      session.fails("ERR_UNEXPECTED", "UnknownGroup", "encrypt", groupId, b64("hi"))
    }
  }
}
