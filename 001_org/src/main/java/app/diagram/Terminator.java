package app.diagram;

import javax.swing.CellEditor;
import javax.swing.JComponent;

/**
 * Edits the value of a node in place (TreeNodeEditor): a Swing cell editor that gives the component
 * to show over the node.
 */
public interface Terminator extends CellEditor {
    JComponent getNodeCellEditorComponent(GraphView view, Shape3 realizer, Object value, boolean selected);
}
