/*
 * Checks the transcript store through HostSession: transcriptOpen with a file path and key, then
 * append, latest, paged reads, count, state changes, deletes, expiry purge and checkpoint. append
 * sends one message as a map, with expiresAt optional and compared in the test against
 * System.currentTimeMillis.
 */
package us.talrolio.mls

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TranscriptTest {
  @get:Rule val folder = TemporaryFolder()
  private val session by lazy { HostSession(folder.root) }
  private val path by lazy { File(folder.root, "transcript.db").path }

  private fun open(stateKey: String = key(5)) = session.call("transcriptOpen", path, stateKey)

  private fun append(
    id: String,
    group: String = "g",
    expiresAt: Long? = null,
  ) = session.call(
    "transcriptAppend",
    mapOf(
      "messageId" to id, "groupId" to group, "sentAt" to "2026-12-21T10:00:00Z", "direction" to "outgoing",
      "state" to "sent", "payload" to b64("text of $id"), "expiresAt" to expiresAt,
    ),
  )

  /**
   * Reads group g newest first, from the newest when before is null, otherwise from messages older
   * than that cursor.
   */
  private fun page(
    before: Any?,
    limit: Int,
  ) = session.call("transcriptPage", "g", before, limit) as JSONObject

  private fun ids(page: JSONObject) =
    (0 until page.getJSONArray("messages").length()).map { page.getJSONArray("messages").getJSONObject(it).getString("messageId") }

  private fun count(group: String = "g") = session.call("transcriptCount", group)

  @Test
  fun storedMessagesComeBackAsAppended() {
    open()
    append("m1")
    val latest = session.call("transcriptLatest", "g") as JSONObject
    assertEquals(
      "outgoing sent ${b64("text of m1")}",
      "${latest["direction"]} ${latest["state"]} ${latest["payload"]}",
    )
    assertEquals(null, session.call("transcriptLatest", "empty"))
  }

  @Test
  fun pagesWalkBackToTheOldestMessage() {
    open()
    for (i in 1..5) append("m$i")
    append("other", group = "h")
    val first = page(null, 2)
    // Limit 2 walks m5 m4, m3 m2, then m1 with a null olderCursor; the message of group h never
    // shows.
    assertEquals(listOf("m5", "m4"), ids(first))
    val second = page(first["olderCursor"], 2)
    assertEquals(listOf("m3", "m2"), ids(second))
    val last = page(second["olderCursor"], 2)
    assertEquals(listOf("m1"), ids(last))
    assertEquals(JSONObject.NULL, last["olderCursor"])
    // Limit 3 from the first cursor ends exactly on m1 and still gives a null cursor.
    assertEquals(JSONObject.NULL, page(first["olderCursor"], 3)["olderCursor"])
    assertEquals(listOf("m5"), ids(page(null, -5)))
  }

  @Test
  fun aDuplicateIdIsKeptOnce() {
    open()
    append("m1")
    // Appending an id again is accepted without error but dropped, even under another group.
    append("m1", group = "h")
    assertEquals(1, count())
    assertEquals(0, count("h"))
  }

  @Test
  fun setStateSaysWhetherTheMessageExists() {
    open()
    append("m1")
    // setState returns whether the id exists; the state name lost is refused as bad input naming
    // state.
    assertEquals(true, session.call("transcriptSetState", "m1", "failed"))
    assertEquals("failed", (session.call("transcriptLatest", "g") as JSONObject)["state"])
    assertEquals(false, session.call("transcriptSetState", "none", "sent"))
    session.fails("ERR_MLS_BAD_INPUT", "state", "transcriptSetState", "m1", "lost")
  }

  @Test
  fun forgettingDeletesAGroupOrEverything() {
    open()
    append("m1")
    append("m2")
    append("h1", group = "h")
    // forgetGroup returns how many it deleted, here 2, leaving group h.
    assertEquals(2, session.call("transcriptForgetGroup", "g"))
    assertEquals(0, count())
    assertEquals(1, count("h"))
    session.call("transcriptForgetEverything")
    assertEquals(0, count("h"))
  }

  @Test
  fun purgeDeletesOnlyExpiredMessages() {
    open()
    append("past", expiresAt = System.currentTimeMillis() - 1000)
    append("future", expiresAt = System.currentTimeMillis() + 3_600_000)
    append("never")
    // Only the message expired a second ago goes; the one due in an hour and the one with no
    // expiry stay, newest first.
    assertEquals(1, session.call("transcriptPurgeExpired"))
    assertEquals(listOf("never", "future"), ids(page(null, 10)))
  }

  @Test
  fun reopenedFileHoldsNoPlainPayloadAndNeedsTheKey() {
    open()
    append("m1")
    session.call("transcriptCheckpoint")
    // After a checkpoint the file, read as Latin-1 so each byte is one char, does not hold the
    // payload's text.
    assertFalse(String(File(path).readBytes(), Charsets.ISO_8859_1).contains("text of m1"))
    // Opening with another key succeeds, but reading then fails as Unusable until reopened with
    // key(5).
    open(key(6))
    session.fails("ERR_UNEXPECTED", "Unusable", "transcriptLatest", "g")
    open()
    assertEquals(b64("text of m1"), (session.call("transcriptLatest", "g") as JSONObject)["payload"])
  }

  @Test
  fun badOpensAndAppendsAreRefused() {
    session.fails("ERR_MLS_NOT_READY", "Not ready", "transcriptCount", "g")
    session.fails("ERR_UNEXPECTED", "BadSeed", "transcriptOpen", path, b64("short"))
    open()
    session.fails("ERR_MLS_BAD_INPUT", "groupId", "transcriptAppend", mapOf("messageId" to "m", "groupId" to 3))
    session.fails("ERR_MLS_BAD_INPUT", "sentAt", "transcriptAppend", mapOf("messageId" to "m", "groupId" to "g"))
  }
}
