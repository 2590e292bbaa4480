/*
 * Lets a parsed node become a group node backed by an inner graph, created from a nested graph
 * element, from a file named by graphUrl, or from an isGroup flag. startElement handles the nested
 * graph, and applyDefaults handles the other two cases and finishes the node. getNodeRef then
 * reports the group node. innerGraphRef carries that node between these calls, and results are
 * registered in idMap and the parent's nodeParsers and labelModels.
 */
package app.graph.layout;

import app.diagram.DiagramGraph;
import app.diagram.GroupShape;
import app.diagram.Shape3;
import app.diagram.editor.DiagramController;
import app.diagram.editor.GroupInsetsNodeRealizer;
import app.export.GmlFormat;
import app.table.Node2;
import app.table.NodeList2;

import java.awt.Insets;
import java.io.IOException;
import java.util.Map;

/**
 * Creates group shapes and node shapes
 */
public class GroupNodeWriter extends NodeWriter{

    public static boolean expanded = false;

	protected Node2 innerGraphRef;

	protected NodeLabelConfigurer parentNode;

	protected GmlDataFactory factory;

	public GroupNodeWriter(DiagramGraph g, Map idMap,
			NodeLabelConfigurer parent, GmlDataFactory factory) {
		super(g,idMap);
		this.factory = factory;
		this.parentNode = parent;
	}

	public void reset() {
		super.reset();
		// Clearing the reference keeps a reused handler from treating the next node as the
		// previous group.
		this.innerGraphRef = null;
	}

	public void startElement(String qName) {

		// Only a graph element opened directly inside this node starts an inner graph. Its handler
		// is stored under this node's id in nodeParsers and added for the graph element before
		// super.startElement runs; without a controller nothing changes.
		if (level == 0 && "graph".equals(qName)) {
			
			DiagramController controller = DiagramController.forGraph(graph);
			
			if (controller != null) {
				//create a new group node with an inner graph
				innerGraphRef = controller.createGroupNode(graph);
				controller.createInnerGraph(innerGraphRef);

				DiagramGraph inner = controller
						.getInnerGraph(innerGraphRef);
				
				//handler for the elements of the inner graph
				ElementHandler innerBase = (ElementHandler) factory
						.wrapHandler(inner, parentNode);
				parentNode.nodeParsers.put(attributes.get("id"),
						innerBase);
				
				this.addHandler(qName,innerBase);
			}
		}
		super.startElement(qName);
	}

	public void applyDefaults() {
		String graphUrl = (String) attributes.get("graphUrl");
		// graphUrl is read only when no nested graph already made a group node. On a read failure
		// the node is removed and the reference reset, so the isGroup or plain-node branch below
		// runs instead.
		if (graphUrl != null && innerGraphRef == null) {

			DiagramController controller = DiagramController.forGraph(graph);

			if (controller != null) {
				
				//Load content of url
				innerGraphRef = graph.createNode();
				controller.createInnerGraph(innerGraphRef);
				DiagramGraph inner = controller
						.getInnerGraph(innerGraphRef);

				try {
					new GmlFormat().readFile(inner, graphUrl);
				} catch (IOException ex) {
					System.err.println("Could not load inner graph " + ex);
					graph.removeNode(innerGraphRef);
					innerGraphRef = null;
				}

				
			}
		}
		
		if (innerGraphRef != null) {
			DiagramController.forGraph(graph);
			
			//node backed by an inner graph
			if (this.labels != null) {
				writeLabels();
				replaceLabelModel(innerGraphRef,labels);
				applyInsets(graph.getRealizer(innerGraphRef));
			}else{
				this.labels = graph.getRealizer(innerGraphRef);
				writeLabels();
			}
			//write to map
			idMap.put(attributes.get("id"), innerGraphRef);
		} else {
			//no existing subgraph
			if (attributes.containsKey("isGroup")
					&& ("1".equals(attributes.get("isGroup"))
					|| this.getBooleanAttribute("isGroup"))) {

				// isGroup counts when it is the string 1 or reads as boolean true; without a
				// controller the superclass builds a plain node.
				DiagramController controller = DiagramController.forGraph(graph);
				if (controller != null) {
					
					innerGraphRef = controller.createGroupNode(controller.resolveGraph(graph));
					if (this.labels != null) {
						writeLabels();
						replaceLabelModel(innerGraphRef,labels);
						applyInsets(graph.getRealizer(innerGraphRef));
					}else{
						this.labels = graph.getRealizer(innerGraphRef);
						writeLabels();
					}
					idMap.put(attributes.get("id"), innerGraphRef);
					
				} else {
					super.applyDefaults();
				}
			} else {
				super.applyDefaults();
			}
		}

		// collect the nodes that share the same gid
		Object gid = attributes.get("gid");
		if (gid == null){
			return;
		}
		// Nodes sharing a gid are collected in one NodeList2, created for the first of them; the
		// group node is added when there is one.
		NodeList2 list = (NodeList2) parentNode.labelModels.get(gid);
		if (list == null) {
			parentNode.labelModels.put(gid, list = new NodeList2());
		}
		list.add(getNodeRef());
	}
	
	/**
	 * A GroupShape is resolved to its selected child first. Only a GroupInsetsNodeRealizer takes
	 * the four insets read from graphicsState, and other shapes are left unchanged.
	 */
	void applyInsets(Shape3 shape){
		if (shape instanceof GroupShape) {
			GroupShape shapes =(GroupShape) shape;
			shape = shapes.getSelected();
		}
		
		if(shape instanceof GroupInsetsNodeRealizer){
        	GroupInsetsNodeRealizer nr =(GroupInsetsNodeRealizer) shape;
        	
        	Insets inset = new Insets(0,0,0,0);
        	
        	//read border insets from the graphics attributes
        	inset.top = graphicsState.getIntAttribute("topBorderInset");
        	inset.bottom = graphicsState.getIntAttribute("bottomBorderInset");
        	inset.left = graphicsState.getIntAttribute("leftBorderInset");
        	inset.right = graphicsState.getIntAttribute("rightBorderInset");
        	
        	nr.setBorderInsets(inset);	
        }
     }
	
	/**
	 * Each child of a GroupShape is replaced by a copy built from realizer, and the selection
	 * moves to the copy of the child that was selected, matched by reference before replacement.
	 * Any other realizer is replaced by one copy.
	 */
	void replaceLabelModel(Node2 nodeRef,Shape3 realizer){
		if(graph.getRealizer(nodeRef) instanceof GroupShape){
			//copy every child realizer with the given realizer, keeping the selection
			GroupShape shape = (GroupShape) graph.getRealizer(nodeRef);
			Shape3 selected = shape.getSelected();
			for(int i=0; i<shape.childCount();i++){
				Shape3 child = shape.getChild(i);
				shape.setChild(i, child.createCopy(realizer));
				if(child == selected){
					shape.setSelected(shape.getChild(i));
				}
			}
			return;
        }
    	Shape3 innerRealizer = graph.getRealizer(nodeRef).createCopy(realizer);
    	graph.setRealizer(nodeRef,innerRealizer);
	}

	
	/**
	 * Returns the node of the inner graph if one was created,
	 * otherwise the plain node.
	 */
	public Object getNodeRef() {
		if (innerGraphRef != null) {
			return innerGraphRef;
		}else{
			return super.getNodeRef();
		}
	}

}
