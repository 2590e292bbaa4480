package app.avltree;

/**
 * Switch that the containers branch on. It stays false: the code gives its right results only so.
 */
final class DebugFlags {
  static boolean enabled;

  private DebugFlags() {
  }
}
