/*
 * Shows a DiagramGraph as a JTree whose model is a LabelRecord built on that graph, and registers
 * itself with the graph so the graph can ask it to refresh. Any setBounds or refresh call fires a
 * structure change on the model and then repaints the tree, whatever coordinates setBounds
 * receives.
 */
package app.diagram;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class GraphTreePanel implements DiagramHost {

	protected JTree tree;
	private LabelRecord model;
	private DiagramGraph graph;
	
	public static int createdCount;
	
	public GraphTreePanel(DiagramGraph g) {
	tree = new JTree();
	graph = g;
	model = new LabelRecord(g);
	tree.setModel(model);
	tree.setRootVisible(false);
	tree.expandPath(new TreePath(model.getRoot()));
	// Registers the panel with the graph, which can then call back to setBounds and refresh.
	g.addLabelModel(this);
    }
    
    public JTree getTree() {
	return tree;
    }
    

    public DiagramGraph getGraph() {
	return graph;
    }

	public void setBounds(double x0, double y0, double x1, double y1) {
		refresh();
	}

	public Frame getFrame() {
		return null;
	}

	public Component getComponent() {
		return tree;
	}

	@Override
	public void refresh() {
		model.fireStructureChanged();
		tree.repaint();

	}

}
