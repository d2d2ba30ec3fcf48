/*
 * Coded exception whose message names the input field that was rejected.
 */
package us.talrolio.mls

import expo.modules.kotlin.exception.CodedException

class MlsBadInput(
  field: String,
) : CodedException("Bad input: $field")
