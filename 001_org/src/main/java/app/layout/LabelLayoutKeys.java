package app.layout;

/**
 * Keys under which a layout graph carries the data of its labels.
 */
public class LabelLayoutKeys {
  /** Edge map of data kept per edge; a layouter that replaces an edge passes it on. */
  public static final Object EDGE_DATA_KEY = "app.layout.LabelLayoutKeys.EDGE_DATA_KEY";
}
