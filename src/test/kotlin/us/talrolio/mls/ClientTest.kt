/*
 * Checks the single-client calls through HostSession: create derives the identity from the seed,
 * exportState/restore and save/open bring a group back, and each gives a set error for
 * wrong-length seeds or keys, unreadable state or malformed base64.
 */
package us.talrolio.mls

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.talrolio.mls.HostSession.Companion.ALICE
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClientTest {
  @get:Rule val folder = TemporaryFolder()
  /**
   * Lazy because the TemporaryFolder rule only creates its root when the test starts, after the
   * class is constructed.
   */
  private val session by lazy { HostSession(folder.root) }
  private val groupId = b64("group")

  private fun publicKeyOf(seed: String): String {
    session.call("create", ALICE, seed)
    return session.text("publicKey")
  }

  @Test
  fun identityFollowsTheSeed() {
    assertEquals(publicKeyOf(key(1)), publicKeyOf(key(1)))
    assertNotEquals(publicKeyOf(key(1)), publicKeyOf(key(2)))
  }

  @Test
  fun restoreCarriesOnFromExportState() {
    session.call("create", ALICE, key(1))
    session.call("createGroup", groupId)
    val state = session.text("exportState")
    // A second create replaces the current client, so the group is unknown until restore brings
    // back the exported state at epoch 0.
    session.call("create", ALICE, key(1))
    session.fails("ERR_UNEXPECTED", "UnknownGroup", "epoch", groupId)
    session.call("restore", ALICE, key(1), state)
    assertEquals(0, session.call("epoch", groupId))
    assertEquals(ALICE, (session.call("members", groupId) as org.json.JSONArray).get(0))
  }

  @Test
  fun openReadsWhatSaveWrote() {
    val path = File(folder.root, "state").path
    session.call("create", ALICE, key(1))
    session.call("createGroup", groupId)
    session.call("save", path, key(9))
    session.call("open", ALICE, key(1), path, key(9))
    assertEquals(0, session.call("epoch", groupId))
  }

  @Test
  fun seedsAndKeysOfOtherLengthsAreBadSeed() {
    session.fails("ERR_UNEXPECTED", "BadSeed", "create", ALICE, b64("short"))
    session.call("create", ALICE, key(1))
    // Seeds and state keys must be 32 bytes; the 5 bytes of "short" are refused as BadSeed by
    // create, save and open alike.
    session.fails("ERR_UNEXPECTED", "BadSeed", "save", File(folder.root, "s").path, b64("short"))
    session.fails("ERR_UNEXPECTED", "BadSeed", "open", ALICE, key(1), File(folder.root, "s").path, b64("short"))
  }

  @Test
  fun unreadableStateIsUnusable() {
    val path = File(folder.root, "state")
    session.call("create", ALICE, key(1))
    session.call("save", path.path, key(9))
    session.fails("ERR_UNEXPECTED", "Unusable", "open", ALICE, key(1), path.path, key(8))
    session.fails("ERR_UNEXPECTED", "Unusable", "open", ALICE, key(1), File(folder.root, "missing").path, key(9))
    // Raising the last byte of the saved file by one is enough to make open refuse it.
    path.writeBytes(path.readBytes().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() })
    session.fails("ERR_UNEXPECTED", "Unusable", "open", ALICE, key(1), path.path, key(9))
    session.fails("ERR_UNEXPECTED", "Unusable", "restore", ALICE, key(1), b64("not a state"))
  }

  @Test
  fun malformedBase64NamesTheField() {
    // A lone "A" is not valid base64; the message names the parameter it came in.
    session.fails("ERR_MLS_BAD_INPUT", "identitySeed", "create", ALICE, "A")
    session.fails("ERR_MLS_BAD_INPUT", "state", "restore", ALICE, key(1), "A")
  }
}
