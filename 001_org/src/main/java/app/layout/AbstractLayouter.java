package app.layout;

/**
 * A layouter with an optional label stage around its own work: subclasses say whether they can lay
 * out a graph (isApplicable) and do it (applyLayout); an enabled label stage runs with this layout
 * as its parent.
 */
public abstract class AbstractLayouter implements Layouter2 {
  private Terminator labelStage;
  private boolean labelStageEnabled;

  public abstract boolean isApplicable(GraphView graph);

  public abstract void applyLayout(GraphView graph);

  public Terminator getLabelStage() {
    return labelStage;
  }

  public void setLabelStage(Terminator labelStage) {
    this.labelStage = labelStage;
  }

  public boolean isLabelStageEnabled() {
    return labelStageEnabled;
  }

  public void setLabelStageEnabled(boolean enabled) {
    this.labelStageEnabled = enabled;
  }

  public boolean canLayout(GraphView graph) {
    return isApplicable(graph);
  }

  public void layout(GraphView graph) {
    if (labelStageEnabled && labelStage != null) {
      labelStage.setParent(new Layouter2() {
        public boolean canLayout(GraphView g) {
          return isApplicable(g);
        }

        public void layout(GraphView g) {
          applyLayout(g);
        }
      });
      labelStage.layout(graph);
    } else {
      applyLayout(graph);
    }
  }
}
