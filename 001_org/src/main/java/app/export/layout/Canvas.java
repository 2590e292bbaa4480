package app.export.layout;

import app.graph.layout.ElementWriter;

/**
 * A factory for the element writer that writes a whole diagram in GML.
 */
public interface Canvas {
  ElementWriter createWriter();
}
