/*
 * Checks two answers that need no client: sharedContainerPath answers with the bare line null, and
 * publicKey before any create fails as not ready.
 */
package us.talrolio.mls

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostTest {
  @get:Rule val folder = TemporaryFolder()

  @Test
  fun sharedContainerPathIsNull() {
    assertEquals("null", HostSession(folder.root).raw("sharedContainerPath"))
  }

  @Test
  fun clientCallBeforeCreateIsNotReady() {
    HostSession(folder.root).fails("ERR_MLS_NOT_READY", "Not ready", "publicKey")
  }
}
