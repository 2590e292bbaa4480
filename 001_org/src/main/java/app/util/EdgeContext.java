package app.util;

/**
 * Facts about the graph library itself that files it writes record.
 */
public final class EdgeContext {
  private EdgeContext() {
  }

  /** The library's version: the implementation version of its package, or "unknown". */
  public static String getVersion() {
    String version = EdgeContext.class.getPackage().getImplementationVersion();
    return version == null ? "unknown" : version;
  }
}
