package app.graph.layout;

import app.diagram.DiagramGraph;
import app.graph.layout.GmlParser.GmlParseHandler;

/**
 * A factory for GML parse handlers of a graph.
 */
public interface GmlDataFactory {

  /**
   * Creates a handler for reading.
   */
  GmlParseHandler createHandler( DiagramGraph g );

  /**
   * Each of these takes the graph and an existing handler and returns the handler to use.
   */
  GmlParseHandler wrapHandler( DiagramGraph g, GmlParseHandler handler );

  GmlParseHandler bindHandler( DiagramGraph g, GmlParseHandler handler );

  GmlParseHandler decorateHandler( DiagramGraph g, GmlParseHandler handler );
}
