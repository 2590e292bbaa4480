package app.graph.orthogonal;

/**
 * Keys of the data providers with the labels at the start and at the end of each edge.
 */
interface LayoutKeys {
  Object STARTLABELS = "LayoutKeys.STARTLABELS";
  Object ENDLABELS = "LayoutKeys.ENDLABELS";
}
