package app.layout;

/** Keys of the data providers that hold the label layouts (LabelInfo arrays) and label data of a layout graph. */
public final class LabelLayoutKeys {
  /** get(node): the LabelInfo[] of the node's labels. */
  public static final Object NODE_LABEL = "app.layout.LabelLayoutKeys.NODE_LABEL";
  /** get(edge): the LabelInfo[] of the edge's labels. */
  public static final Object EDGE_LABELS = "app.layout.LabelLayoutKeys.EDGE_LABELS";
  /** Edge map of data kept per edge; a layouter that replaces an edge passes it on. */
  public static final Object EDGE_DATA_KEY = "app.layout.LabelLayoutKeys.EDGE_DATA_KEY";

  private LabelLayoutKeys() {
  }
}
