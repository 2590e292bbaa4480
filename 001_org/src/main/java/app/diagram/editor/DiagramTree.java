/*
 * Shows a diagram controller's nodes as a Swing tree, by default through a NodeTreeModel, with
 * selection held by a DiagramSelectionModel on the same controller and cells drawn by a
 * RootAwareTreeRenderer.
 */
package app.diagram.editor;

import app.diagram.DiagramGraph;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

public class DiagramTree extends JTree {

  public static boolean editingEnabled;

  public DiagramTree(DiagramController diagram) {
    this(diagram, new NodeTreeModel(diagram));
  }

  public DiagramTree(DiagramController diagram, TreeModel model) {
    super(model);
    setLargeModel(true);

    setSelectionModel(new DiagramSelectionModel(diagram));
    setCellRenderer(new RootAwareTreeRenderer());

    // Cells become editable only when the controller's graph is a DiagramGraph; otherwise JTree's
    // default, non-editable, stays in effect.
    if ((diagram.getGraph() instanceof DiagramGraph)) {
      setEditable(true);
      setCellEditor(new DefaultTreeCellEditor(this, new DefaultTreeCellRenderer()));
    }

    setLargeModel(true);
  }
}
