/*
 * Builds the handler tree for parsing a graph without group nodes. The root handler's graph child
 * is a NodeSizeConfigurer that sends node elements to a NodeWriter and edge elements to an
 * EdgeBuilder. Both receive the configurer's nodeMap, so edges find nodes by the ids the node
 * writer registered.
 */
package app.graph.layout;

import app.diagram.DiagramGraph;

/**
 * Creates the parse handlers for graphs without group nodes.
 */
public class PlainFactory implements GmlDataFactory{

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
	

	public GmlParser.GmlParseHandler wrapHandler(DiagramGraph g,
			GmlParser.GmlParseHandler decorated) {
		NodeSizeConfigurer exposed = new NodeSizeConfigurer(g);
		exposed.addHandler("node", (ElementHandler) bindHandler(g,exposed));
		exposed.addHandler("edge", (ElementHandler) decorateHandler(g,exposed));
		return exposed;
	}


	/**
	 * Creates the writer for the parsed nodes.
	 */
	public GmlParser.GmlParseHandler bindHandler(DiagramGraph g,
			GmlParser.GmlParseHandler exposed) {
		NodeSizeConfigurer ns = (NodeSizeConfigurer) exposed;
		return new NodeWriter(g,ns.nodeMap);
	}
	
	
	

}
