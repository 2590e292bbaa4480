/*
 * Handles a GML variant in XML syntax. It writes with a GmlWriter inside an "xgml" root element
 * and reads through an XmlSerializer. The parse handler and element writer come from the shared
 * factories inherited from GmlFormat.
 */
package app.export;

import app.diagram.DiagramGraph;
import app.graph.layout.ElementWriter;
import app.graph.layout.GmlParser;
import app.graph.layout.GmlWriter;
import app.graph.layout.XmlSerializer;
import app.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * Variant of the GML format using XML syntax.
 * 
 */
public class XgmlFormat extends GmlFormat {
  //-------------------------------------------------------------------------
  
  public String getFormatName() {
    return "GML/XML Format";
  }
  
  public String getFileExtension() {
    return "xgml";
  }
  
  //-------------------------------------------------------------------------

  public void write(
    DiagramGraph diagram,
    OutputStream out
  ) throws IOException {
    PrintWriter writer = new PrintWriter(out);
    GmlWriter mlWriter = new GmlWriter(writer);
    ElementWriter elementWriter = getWriterFactory().createWriter();
    Log.info(this, "saving in xgml format....");
    // The root element is opened before the diagram's elements and closed after them, so the
    // output has a single top-level element.
    mlWriter.startElement("xgml");
    elementWriter.write(diagram, mlWriter);
    mlWriter.endElement();
    writer.flush();
  }
  
  //-------------------------------------------------------------------------
  
  protected void readGraph(
    DiagramGraph diagram,
    Reader in
  ) throws IOException {
    // Same handler factory as plain GML, so both syntaxes fill the diagram through the same
    // callbacks.
    GmlParser.GmlParseHandler handler = getParserFactory().createHandler(diagram);
    XmlSerializer parser = new XmlSerializer(handler);
    parser.parse(in);
  }
  public static int formatRevision;
}
