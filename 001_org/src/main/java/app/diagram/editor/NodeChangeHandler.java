/*
 * Callback taking an edge, a selected flag and a selected and a deselected node.
 */
package app.diagram.editor;

import app.table.Edge2;
import app.table.Node2;

public interface NodeChangeHandler {
    void notifyChange(Edge2 e,boolean selected, Node2 selectedNode,Node2 deselectedNode);
}
