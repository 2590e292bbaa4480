/*
 * Builds the handler tree for parsing a graph that may hold group nodes. The root handler's graph
 * child is a NodeLabelConfigurer, which sends node, edge and interedge elements to
 * GroupNodeWriter, EdgeBuilder and EdgePathMerger. All three share the configurer's nodeMap, so
 * the ids registered while reading nodes are the ones edges resolve.
 */
package app.graph.layout;

import app.diagram.DiagramGraph;

/**
 * Creates the parse handlers for graphs with group nodes and interedges.
 */
public class GroupFactory implements GmlDataFactory{
	
	public static boolean enabled = false;
	
	public GmlParser.GmlParseHandler decorateHandler(DiagramGraph g,
			GmlParser.GmlParseHandler wrap) {
		NodeSizeConfigurer ns = (NodeSizeConfigurer) wrap;
		return new EdgeBuilder(g,ns.nodeMap,ns.edgeMap);
	}
	
	
	public GmlParser.GmlParseHandler createHandler(DiagramGraph g) {
		ElementHandler base = new ElementHandler();
		base.addHandler("graph",(ElementHandler) wrapHandler(g,base));
		return base;
	}
	public GmlParser.GmlParseHandler wrapHandler(
			DiagramGraph g, GmlParser.GmlParseHandler decorated) {
		NodeLabelConfigurer exposed = new NodeLabelConfigurer(g);
		exposed.addHandler("node", (ElementHandler) bindHandler(g,exposed));
		exposed.addHandler("edge", (ElementHandler) decorateHandler(g,exposed));
		exposed.addHandler("interedge", (ElementHandler) createInterEdge(g, exposed));
		return exposed;
	}

	/**
	 * Creates the handler for interedge elements.
	 * @see NodeLabelConfigurer
	 * @see EdgePathMerger
	 */
	public GmlParser.GmlParseHandler createInterEdge(DiagramGraph g, 
			NodeLabelConfigurer exposed) {
			return new EdgePathMerger(g, exposed.nodeMap,
					exposed);
	}


	public GmlParser.GmlParseHandler bindHandler(DiagramGraph g,
			GmlParser.GmlParseHandler exposed) {
		NodeLabelConfigurer ns = (NodeLabelConfigurer) exposed;
		// Passing this factory lets the node writer call wrapHandler again for each nested graph,
		// so inner graphs get the same handler layout.
		return new GroupNodeWriter(g,ns.nodeMap,ns,this);
	}
	
	
	

}
