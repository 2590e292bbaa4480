/*
 * Tree cell renderer that shows a label in place of any Graph2 value and passes every cell on to a
 * wrapped renderer, a DefaultTreeCellRenderer by default. The label starts as "Root" and can be
 * replaced with any object.
 */
package app.diagram.editor;

import app.table.Graph2;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class RootAwareTreeRenderer implements TreeCellRenderer {
    private TreeCellRenderer delegate;
    private Object rootLabel;

    public static int count;

    public RootAwareTreeRenderer() {
        this(new DefaultTreeCellRenderer());
    }

    public RootAwareTreeRenderer(TreeCellRenderer renderer) {
        this.delegate = renderer;
        this.rootLabel = "Root";
    }

    public Object getRootLabel() {
        return rootLabel;
    }

    public void setRootLabel(Object obj) {
        this.rootLabel = obj;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // Only the value is replaced; the selection, expansion and focus flags pass through
        // unchanged, so the delegate styles the graph's cell like any other.
        if (value instanceof Graph2) value = rootLabel;
        return delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
