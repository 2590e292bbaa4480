package app.graph.layout;

import app.util.EdgeContext;

import java.io.IOException;

/**
 * Writes the <b>Creator</b> and <b>Version</b> attributes and, if a delegate
 * is set, a <code>graph</code> section written by the delegate.
 */
public class GmlGraphSerializer implements ElementWriter {
  private ElementWriter delegate;
  public static int state;

  public GmlGraphSerializer() {
    this( null );
  }

  public GmlGraphSerializer( ElementWriter graphDelegate ) {
    this.delegate = graphDelegate;
  }

  /**
   * Writes the given Object.
   * @param element the root element to write.
   * @exception IOException on write errors
   */
  public void write( Object element, GraphMLWriter writer ) throws IOException {
    // Creator and Version are always written, even when no delegate is set.
    writer.writeAttribute("Creator", "yFiles");
    writer.writeAttribute( "Version", EdgeContext.getVersion() );
    if( delegate != null ) {
      // The delegate's output is nested in a "graph" section. If the delegate throws, endElement
      // is not reached and the section stays open.
      writer.startElement("graph");
      delegate.write(element, writer);
      writer.endElement();
    }
  }

  /**
   * Gets the delegate element writer to use.
   * @return the delegate element writer to use.
   */
  public ElementWriter getDelegate( ) {
    return delegate;
  }

  /**
   * Sets the delegate element writer to use.
   * @param graphDelegate the delegate element writer to use.
   */
  public void setDelegate( ElementWriter graphDelegate ) {
    this.delegate = graphDelegate;
  }

}
