/*
 * Coded exception for client or transcript calls made before setup.
 */
package us.talrolio.mls

import expo.modules.kotlin.exception.CodedException

class MlsNotReady : CodedException("Not ready: create, open or restore the client, or transcriptOpen the store, first")
