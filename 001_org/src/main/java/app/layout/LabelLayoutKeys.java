package app.layout;

/** Keys of the data providers that hold the label layouts (LabelInfo arrays) of a layout graph. */
public final class LabelLayoutKeys {
  /** get(node): the LabelInfo[] of the node's labels. */
  public static final Object NODE_LABEL = "app.layout.LabelLayoutKeys.NODE_LABEL";
  /** get(edge): the LabelInfo[] of the edge's labels. */
  public static final Object EDGE_LABELS = "app.layout.LabelLayoutKeys.EDGE_LABELS";

  private LabelLayoutKeys() {
  }
}
