/*
 * Base class for diagram file formats. Subclasses supply read and write on streams, and this class
 * builds the file, URL and filtered variants on top of them. File and URL reads point the
 * diagram's URL at the source and put the old URL back if reading throws an IOException. The
 * filtered writes first remove, through a GraphEditor, every edge and node that the data provider
 * does not keep, then write what remains and call flushPending on the editor.
 */
package app.export;

import app.diagram.DiagramGraph;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;
import app.table.NodeList2;
import app.util.GraphEditor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Base class for a file format for diagrams.
 * 
 */
public abstract class GraphFormat {
  //-------------------------------------------------------------------------
  
  public abstract void write(
    DiagramGraph diagram,
    OutputStream out
  ) throws IOException;
  
  public void write(
    DiagramGraph diagram, DataProvider2 dataProvider,
    OutputStream out
  ) throws IOException {
    // Elements are removed before writing, and flushPending runs only after write returns; if
    // write throws, it is not reached.
    GraphEditor editor = new GraphEditor(diagram);
    removeFiltered(editor, dataProvider);
    write(diagram, out);
    editor.flushPending();
  }
  
  public abstract void read(
    DiagramGraph diagram,
    InputStream in
  ) throws IOException;
  
  public abstract String getFormatName();
  
  public abstract String getFileExtension();
  
  //-------------------------------------------------------------------------
  
  public void writeFile(
    DiagramGraph diagram,
    String filename
  ) throws IOException {
    // The stream is flushed and then closed in finally, so the file is closed even when write
    // throws.
    OutputStream out = new FileOutputStream(filename);
    try {
      write(diagram, out);
      out.flush();
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }
  
  public void writeFile(
    DiagramGraph diagram, DataProvider2 dataProvider,
    String filename
  ) throws IOException {
    GraphEditor editor = new GraphEditor(diagram);
    removeFiltered(editor, dataProvider);
    writeFile(diagram, filename);
    editor.flushPending();
  }
  
  public void readFile(
    DiagramGraph diagram,
    String filename
  ) throws IOException {
    // The URL is switched before reading so that read sees the new location; an IOException
    // restores the previous URL before it is rethrown.
    InputStream in = new FileInputStream(filename);
    URL url = diagram.getUrl();
    diagram.setUrl(new File(filename).toURL());
    try {
      read(diagram, in);
    } catch (IOException y) {
      diagram.setUrl(url);
      throw y;
    } finally {
      in.close();
    }
  }
  
  public void readUrl(
    DiagramGraph diagram,
    URL file
  ) throws IOException {
    // openStream runs before the URL is changed, so a failed open leaves the diagram's URL as it
    // was.
    InputStream in = file.openStream();
    URL url = diagram.getUrl();
    diagram.setUrl(file);
    try {
      read(diagram, in);
    } catch (IOException y) {
      diagram.setUrl(url);
      throw y;
    } finally {
      in.close();
    }
  }
  
  //-------------------------------------------------------------------------
  
  public static ObjectInputStream openObjectInput(String filename)
  throws IOException {
    // ObjectInputStream reads the stream header in its constructor; if that fails, the file stream
    // is closed before the exception is rethrown.
    FileInputStream in = new FileInputStream(filename);
    try {
      BufferedInputStream buffer = new BufferedInputStream(in);
      return new ObjectInputStream(buffer);
    } catch (IOException e) {
      in.close();
      throw e;
    }
  }
  
  public static ObjectOutputStream openObjectOutput(String filename)
  throws IOException {
    // ObjectOutputStream writes its header on construction, and the caller owns the returned
    // stream and must close it.
    FileOutputStream out = new FileOutputStream(filename);
    return new ObjectOutputStream(out);
  }
  
  //-------------------------------------------------------------------------
  
  public boolean isLossless() {
    // These defaults apply to every subclass that does not override them.
    return true;
  }
  
  public boolean isCompressed() {
    return true;
  }
  
  public boolean isEditable() {
    return true;
  }
  
  //-------------------------------------------------------------------------
  
  protected void removeFiltered(GraphEditor editor, DataProvider2 dataProvider) {
    // An element for which isEdgeFiltered or isNodeFiltered returns true is kept, and one for
    // which it returns false is collected here for removal.
    EdgeList edgesToRemove = new EdgeList();
    NodeList2 nodesToRemove = new NodeList2();

    EdgeCursor2 edges = editor.getGraph().edges();
    while (edges.hasCurrent()) {
      Edge2 edge = edges.current();
      if (!isEdgeFiltered(edge, dataProvider)) edgesToRemove.add(edge);
      edges.advance();
    }    
    
    Cursor2 nodes = editor.getGraph().nodes();
    while (nodes.hasCurrent()) {
      Node2 node = nodes.current();
      if (!isNodeFiltered(node, dataProvider)) nodesToRemove.add(node);
      nodes.advance();
    }
    
    // Removal waits until both scans are done, so the cursors are not walked while the graph
    // changes; edges are removed before nodes.
    editor.removeEdgeList(edgesToRemove);
    editor.removeNodeList(nodesToRemove);
  }
  
  protected boolean isNodeFiltered(Node2 node, DataProvider2 dataProvider) {
    // A null provider keeps every node and edge, so nothing is removed.
    if (dataProvider == null) return true;
    if (dataProvider.getBool(node)) return true;
    
    // A node that is not flagged is still kept if any of its edges is kept.
    EdgeCursor2 edges = node.edges();
    while(edges.hasCurrent()) {
      Edge2 edge = edges.current();
      if (isEdgeFiltered(edge, dataProvider)) return true;
      edges.advance();
    }    
    return false;
  }
  
  protected boolean  isEdgeFiltered(Edge2 edge, DataProvider2 dataProvider) {
    if (dataProvider == null) return true;
    if (dataProvider.getBool(edge)) return true;

    // An edge that is not flagged is kept only when both endpoints are flagged: with flags on A
    // and B, edge A-B is kept, while an edge from A to an unflagged C is removed.
    if (!dataProvider.getBool(edge.source())) return false;
    if (!dataProvider.getBool(edge.target())) return false;
    return true;
  }
  public static int mode;
}
