package us.talrolio.mls;

/**
 * Wrapper for generated resource IDs used by the application.
 */
public final class R {
  private R() {}
}
