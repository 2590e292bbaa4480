package app.layout;

/** Keys of the data providers that group the edges of a layout graph by their ends. */
public final class DataKeys {
  /** get(edge): the id of the edge's group at its source end, or null; edges of one id share that end. */
  public static final Object SOURCE_GROUPS_KEY = "app.layout.DataKeys.SOURCE_GROUPS_KEY";
  /** get(edge): the id of the edge's group at its target end, or null. */
  public static final Object TARGET_GROUPS_KEY = "app.layout.DataKeys.TARGET_GROUPS_KEY";

  private DataKeys() {
  }
}
