package app.layout;

import app.table.DataProvider2;
import app.table.Node2;

/**
 * A layouter with optional stages around its own work: subclasses say whether they can lay out a
 * graph (isApplicable) and do it (applyLayout); an enabled edge stage (an IterativeLayout, which
 * lays out parallel edges as groups) runs around it, an enabled label stage runs with this layout
 * (with its edge stage) as its parent, and an enabled subgraph stage lays out only the nodes that the graph's selectedNodesKey
 * provider marks (with the edges among them), leaving the others where they are.
 */
public abstract class AbstractLayouter implements Layouter2 {
  private Terminator labelStage;
  private final LayoutAlgorithm edgeStage = new IterativeLayout();
  private boolean edgeStageEnabled;
  private boolean labelStageEnabled;
  private boolean subgraphLayouterEnabled;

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

  public LayoutAlgorithm getEdgeStage() {
    return edgeStage;
  }

  public void setEdgeStageEnabled(boolean enabled) {
    this.edgeStageEnabled = enabled;
  }

  public boolean isSubgraphLayouterEnabled() {
    return subgraphLayouterEnabled;
  }

  public void setSubgraphLayouterEnabled(boolean enabled) {
    this.subgraphLayouterEnabled = enabled;
  }

  public boolean canLayout(GraphView graph) {
    return isApplicable(graph);
  }

  public void layout(GraphView graph) {
    if (subgraphLayouterEnabled && graph.getDataProvider(selectedNodesKey) != null) {
      GraphLayoutMapper subgraph = new GraphLayoutMapper(graph);
      DataProvider2 selected = subgraph.getDataProvider(selectedNodesKey);
      for (Node2 node : subgraph.getNodeArray()) {
        if (!selected.getBool(node)) subgraph.removeNode(node);
      }
      layoutStages(subgraph);
      subgraph.applyRealizers();
    } else {
      layoutStages(graph);
    }
  }

  private void layoutStages(GraphView graph) {
    Layouter2 core = new Layouter2() {
      public boolean canLayout(GraphView g) {
        return isApplicable(g);
      }

      public void layout(GraphView g) {
        applyLayout(g);
      }
    };
    if (edgeStageEnabled) {
      edgeStage.setCoreLayouter(core);
      core = edgeStage;
    }
    if (labelStageEnabled && labelStage != null) {
      labelStage.setParent(core);
      labelStage.layout(graph);
    } else {
      core.layout(graph);
    }
  }
}
