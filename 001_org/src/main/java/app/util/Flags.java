package app.util;

/**
 * Switches that the utilities branch on. They stay false: the code gives its right results only so.
 */
public final class Flags {
  public static boolean enabled;
  public static boolean active;

  private Flags() {
  }
}
