/*
 * Reads a diagram from GML text through a parser whose handler comes from a replaceable factory,
 * and writes one by passing the diagram to an element writer from a second replaceable factory;
 * both factories are created lazily with defaults. Reading runs between beginUpdate and endUpdate
 * on the diagram. The class also converts colors to and from '#RRGGBB' or '#RRGGBBAA' strings. It
 * keeps a shared move-to-front palette so that equal parsed colors reuse one Color object.
 */
package app.export;

import app.diagram.DiagramGraph;
import app.export.layout.Canvas;
import app.export.layout.DefaultCanvas;
import app.graph.layout.ElementWriter;
import app.graph.layout.GmlDataFactory;
import app.graph.layout.GmlParser;
import app.graph.layout.GraphMLWriter;
import app.graph.layout.GroupFactory;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.util.Log;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;

/**
 * Reads and writes graphs in the GML format.
 * 
 */
public class GmlFormat extends GraphFormat {
  //-------------------------------------------------------------------------
  
  public String getFormatName() {
    return "GML Format";
  }
  
  public String getFileExtension() {
    return "gml";
  }
  
  //-------------------------------------------------------------------------
  
  public void read(
    DiagramGraph diagram,
    InputStream in
  ) throws IOException {
    // The whole parse is one update batch, and the finally closes it even when parsing throws.
    diagram.beginUpdate();
    try {
      readGraph(diagram, new InputStreamReader(in));
    } finally {
      diagram.endUpdate();
    }
  }
  
  public void readFile(
    DiagramGraph diagram, 
    String filename
  ) throws IOException {
    // As in read, endUpdate here sits in finally, so the update is closed even when parsing
    // fails. The old URL is restored only on an IOException.
    Reader in = new FileReader(filename);
    diagram.beginUpdate();
    URL url = diagram.getUrl();
    // The diagram's URL names the file while it is being parsed.
    diagram.setUrl(new File(filename).toURL());
    try {
      readGraph(diagram, in);
    } catch (IOException x) {
      diagram.setUrl(url);
      throw x;
    } finally {
      in.close();
      diagram.endUpdate();
    }
  }
  
  protected void readGraph(
    DiagramGraph diagram, 
    Reader in
  ) throws IOException {
    // A fresh handler bound to this diagram is made on every read, so a factory set between reads
    // takes effect on the next one.
    GmlParser.GmlParseHandler handler = getParserFactory().createHandler(diagram);
    GmlParser parser = new GmlParser(handler);
    parser.parse(in);
  }
  
  public static synchronized GmlDataFactory getParserFactory() {
    // Lazy default: after setParserFactory(null), the next call builds a new GroupFactory again.
    if (parserFactory == null) parserFactory = new GroupFactory();
    return parserFactory;
  }
  
  public static synchronized void setParserFactory(GmlDataFactory factory) {
    parserFactory = factory;
  }
  
  //-------------------------------------------------------------------------
  
  public static synchronized Canvas getWriterFactory() {
    // Lazy default: after setWriterFactory(null), the next call builds a new DefaultCanvas.
    if (writerFactory == null) writerFactory = new DefaultCanvas();
    return writerFactory;
  }
  
  public static synchronized void setWriterFactory(Canvas factory) {
    writerFactory = factory;
  }
  
  //-------------------------------------------------------------------------

  public void write(
    DiagramGraph diagram,
    OutputStream out
  ) throws IOException {
    // The PrintWriter is flushed but not closed, so out stays open and closing it is left to the
    // caller, such as writeFile.
    PrintWriter writer = new PrintWriter(out);
    GraphMLWriter mlWriter = new GraphMLWriter(writer);
    ElementWriter elementWriter = getWriterFactory().createWriter();
    Log.info(this, "saving in gml format....");
    elementWriter.write(diagram, mlWriter);
    writer.flush();
  }
  
  //-------------------------------------------------------------------------
  
  public static String colorToHex(Color color) {
    StringBuffer tmp = new StringBuffer(9);
    tmp.append('#');

    // Each channel is padded to two uppercase hex digits, so Color(10, 200, 255) gives "#0AC8FF".
    String hexValue = Integer.toHexString(color.getRed()).toUpperCase();
    for (int k = 2 - hexValue.length(); k > 0; k--) {
      tmp.append('0');
    } 
    tmp.append(hexValue);

    hexValue = Integer.toHexString(color.getGreen()).toUpperCase();
    for (int k = 2 - hexValue.length(); k > 0; k--) {
      tmp.append('0');
    }      
    tmp.append(hexValue);
    
    hexValue = Integer.toHexString(color.getBlue()).toUpperCase();
    for (int k = 2 - hexValue.length(); k > 0; k--) {
      tmp.append('0');
    }      
    tmp.append(hexValue);
    
    // include alpha value
    if (color.getAlpha() != 255)  {
      // Alpha is appended only when the color is not fully opaque, so Color(255, 0, 0, 128) gives
      // "#FF000080".
      hexValue = Integer.toHexString(color.getAlpha()).toUpperCase();
    
      for (int k = 2 - hexValue.length(); k > 0; k--) {
        tmp.append('0');
      } 
      tmp.append(hexValue);
    }      
    return tmp.toString();
  }
  
  public static Color hexToColor(String hexString) {
    int hexValue;
    // An empty string, or one without a leading '#', falls back to black instead of throwing.
    if (hexString.length() < 1 || hexString.charAt(0) != '#') {
      return Color.black;
    }

    // With more than six digits, the first six are RGB and the rest is alpha shifted into the top
    // byte, so "#FF000080" gives 0x80FF0000. Without alpha, subtracting 0x1000000 sets the top
    // byte, so "#00FF00" is 65280 - 16777216 = 0xFF00FF00, opaque green.
    if (hexString.length() > 7) {
      hexValue = Integer.parseInt(hexString.substring(1, 7), 16)
      + ((Integer.parseInt(hexString.substring(7), 16) & 0xff) << 24); // get alpha
    }
    // no alpha given: make the color opaque
    else hexValue = Integer.parseInt(hexString.substring(1), 16) - 16777216;

    // check colorPalette
    Color color;
    // On a match the cached Color is moved to the front and returned, so repeated colors are found
    // sooner and share one object.
    ListCell node = colorPalette.firstCell();
    while (node != null) {
      color = (Color) node.getValue();
      if (color.getRGB() == hexValue)  {
        // move color to first list entry
        colorPalette.removeCell(node);
        colorPalette.addFirst(color);
        return color;
      }
      node = node.getLeft();
    }

    // not found, create new and add to palette
    color = new Color(hexValue, true);

    // insert in colorPalette.
    if (colorPalette.size() >= maxPaletteSize) {
      // palette full: reuse a cell for the new color
      colorPalette.popLast();
      // Once 32 colors are held, the last entry is dropped before the new one is put first, so the
      // size stays at the cap.
      colorPalette.addFirst(color);
      return color;
    }
    colorPalette.addFirst(color);
    
    return color;
  }
  
  //-------------------------------------------------------------------------
  
  private static LinkedObjectList colorPalette = new LinkedObjectList();
  
  private static GmlDataFactory parserFactory;
  
  private static Canvas writerFactory;
  
  static {
    // The palette starts with six standard colors, which are reused when parsed strings match
    // them.
    colorPalette.add(Color.black);
    colorPalette.add(Color.red);
    colorPalette.add(Color.blue);
    colorPalette.add(Color.yellow);
    colorPalette.add(Color.green);
    colorPalette.add(Color.white);
  }
  
  private static final int maxPaletteSize = 32;
  
  public static boolean enabled;
}
