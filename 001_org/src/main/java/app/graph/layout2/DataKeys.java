package app.graph.layout2;

/** Keys of the data providers that describe the groups of a graph. */
public final class DataKeys {
  /** getBool(node): the node is a group node. */
  public static final Object GROUP_KEY = "app.graph.layout2.DataKeys.GROUP_KEY";
  /** get(node): the id of the node. */
  public static final Object NODE_ID_KEY = "app.graph.layout2.DataKeys.NODE_ID_KEY";
  /** get(node): the id of the group node the node lies in, or null. */
  public static final Object PARENT_ID_KEY = "app.graph.layout2.DataKeys.PARENT_ID_KEY";

  /** get(node): the Insets of a group node, the room kept between its border and its content. */
  public static final Object INSETS = "app.graph.layout2.DataKeys.INSETS";

  /** get(edge): the Anchor that constrains the edge's source end, or null. */
  public static final Object SOURCE_CONSTRAINT_KEY = "app.graph.layout2.DataKeys.SOURCE_CONSTRAINT_KEY";
  /** get(edge): the Anchor that constrains the edge's target end, or null. */
  public static final Object TARGET_CONSTRAINT_KEY = "app.graph.layout2.DataKeys.TARGET_CONSTRAINT_KEY";

  /** get(edge): the group of the edge's source end (edges of one group share their end), or null. */
  public static final Object SOURCE_GROUPS_KEY = "app.graph.layout2.DataKeys.SOURCE_GROUPS_KEY";
  /** get(edge): the group of the edge's target end, or null. */
  public static final Object TARGET_GROUPS_KEY = "app.graph.layout2.DataKeys.TARGET_GROUPS_KEY";

  private DataKeys() {
  }
}
