package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.table.Node2;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * The selection of a DiagramTree over the controller's nesting: a node row selected or unselected
 * in the tree selects or unselects the node in its graph (so NodeTreeModel reselects the nodes whose
 * rows a reordering took away).
 */
public class DiagramSelectionModel extends DefaultTreeSelectionModel {
  public DiagramSelectionModel(DiagramController diagram) {
  }

  protected void fireValueChanged(TreeSelectionEvent e) {
    for (TreePath path : e.getPaths()) {
      Object row = path.getLastPathComponent();
      if (row instanceof Node2 && ((Node2) row).getGraph() instanceof DiagramGraph) {
        ((DiagramGraph) ((Node2) row).getGraph()).setNodeSelected((Node2) row, e.isAddedPath(path));
      }
    }
    super.fireValueChanged(e);
  }
}
