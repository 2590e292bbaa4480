package app.export;

import app.diagram.DiagramGraph;
import app.diagram.EdgeRealizer2;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helper Class for reading and writing graphs in TGF format.
 */
public class TgfFormat extends GraphFormat {
    /** The graph to read or write. */
    private DiagramGraph graph;
    /** A mapping between node id and node. */
    private Map nodesByLabel;
    /** Whether to ignore node labels. */
    private boolean ignoreLabels = false;
    /** Whether to omit edge labels. */
    private boolean omitEdgeLabels = true;
    
    public static boolean verbose = false;

    /**
     * Specifies whether node labels are ignored when reading and writing.
     */
    public void setIgnoreLabels(boolean ignoreLabels) {
        this.ignoreLabels = ignoreLabels;
    }
    
    /**
     * Specifies whether edge labels are omitted.
     */
    public void setOmitEdgeLabels(boolean omitEdgeLabels) {
        this.omitEdgeLabels = omitEdgeLabels;
    }
    
    /**
     * returns whether node labels are ignored when reading and writing.
     */
    public boolean isIgnoreLabels() {
        return ignoreLabels;
    }
    
    /**
     * returns whether saved edge labels are omitted.
     */
    public boolean isOmitEdgeLabels() {
        return omitEdgeLabels;
    }

    /**
     * Returns a textual description of this importer/exporter.
     * @return <code>"TGF Format"</code>
     */
    public String getFormatName() {
        return "TGF Format";
    }

    /**
     * Returns a format specific file extension. This implementation returns
     * <code>&quot;tgf&quot;</code>.
     * @return <code>"tgf"</code>
     */
    public String getFileExtension() {
        return "tgf";
    }

    /**
     * Reads the graph from the given input stream.
     * @param input An open input stream reading from a file that
     * contains the graph to be loaded in TGF.
     */
    public void read(DiagramGraph g, InputStream input) throws IOException {
        // Maps each TGF id token to the node created for it. Ids are plain strings, so "1" and
        // "01" are different nodes.
        nodesByLabel = new HashMap();
        this.graph = g;
        StringBuffer graphText = new StringBuffer();
        BufferedReader in = new BufferedReader(new InputStreamReader(input));

        String line;
        while((line = in.readLine())!= null) {
            graphText.append(line).append("\n");
        }
        // Closing the BufferedReader also closes the caller's input stream.
        in.close();

        // Empty input leaves the graph untouched.
        if (graphText.length() == 0) {
            return;
        }
        // The text always ends in "\n" because every line gets one appended. So a '#' is never the
        // last character, and a file with a node section always has an edge section after it.
        parseGraph(graphText.toString());
        nodesByLabel = null;
    }

    /**
     * Parses the TGF format of the graph.
     */
    private void parseGraph(String graphText) {
        nodesByLabel.clear();
        // A '#' separates sections only at the start of a line, so a '#' inside a label is kept.
        // Text with no such '#' is read as edges. Any section after the second is never read.
        int sep = ("\n" + graphText).indexOf("\n#");
        String edges;
        if(sep < 0){
            // only an edge section is present
            edges = graphText.trim();
        } else {
            String nodes = graphText.substring(0, sep).trim();
            String rest = graphText.substring(sep + 1);
            int end = rest.indexOf("\n#");
            edges = (end < 0 ? rest : rest.substring(0, end)).trim();
            // Splitting on both '\n' and '\r' drops blank lines and handles LF and CRLF files
            // alike.
            StringTokenizer nodeTk = new StringTokenizer(nodes, "\n\r");
            while(nodeTk.hasMoreTokens()) {
                String idNode =  null;
                String tokenReturn = nodeTk.nextToken();
                StringTokenizer st = new StringTokenizer(tokenReturn);
                String labelNode = null;
                if(st.hasMoreTokens()){
                    idNode = st.nextToken();
                }
                if (st.hasMoreTokens()) {
                    // The label is the rest of the line after the id, trimmed, so inner spaces
                    // survive. For example, "3 big node" gives id "3" and label "big node".
                    labelNode = tokenReturn.substring(idNode.length()).trim();
                }
                Node2 n = graph.createNode();
                // A repeated id maps to the newest node. The earlier node stays in the graph but
                // no edge can reach it.
                nodesByLabel.put(idNode, n);
                if ((!ignoreLabels)&&(labelNode != null)) {
                    graph.setNodeLabel(n, labelNode);
                }
            }
        }
        
        StringTokenizer edgeTk = new StringTokenizer(edges, "\n\r");
        // Any exception stops edge parsing and is passed to Log.b. Edges created before it stay in
        // the graph.
        try {
        	while(edgeTk.hasMoreTokens()) {
                String tknRet = edgeTk.nextToken();
                StringTokenizer st = new StringTokenizer(tknRet);
                if(st.hasMoreTokens()){
                String idNodeS = st.nextToken();
                String idNodeT = null;
                // For example, "1 2 uses lib" yields label "2 uses lib" here and "uses lib" after
                // the target id is stripped below.
                String labelNode = tknRet.substring(idNodeS.length()).trim();
            
                if(st.hasMoreTokens()) {
                   idNodeT = st.nextToken();
                   labelNode = labelNode.substring(idNodeT.length()).trim();
                   // With exactly two ids on the line the edge has no label.
                   if(!st.hasMoreTokens()) {
                       labelNode = null;
                   }
                } else {
                   // A line with a single id becomes a self-loop on that node.
                   idNodeT = idNodeS;
                    labelNode = null;
                }
                // An endpoint with no node line is created on demand and labeled with its id
                // unless labels are ignored. This is how edge-only files load.
                Node2 nodeS = (Node2)nodesByLabel.get(idNodeS);
                if(nodeS==null){
                   nodeS = graph.createNode();
                   nodesByLabel.put(idNodeS, nodeS);
                   if(!ignoreLabels) {
                    graph.setNodeLabel(nodeS, idNodeS);
                    }
                }
                Node2 nodeT = (Node2)nodesByLabel.get(idNodeT);
                if(nodeT==null) {
                    nodeT = graph.createNode();
                    nodesByLabel.put(idNodeT, nodeT);
                    if(!ignoreLabels) {
                        graph.setNodeLabel(nodeT, idNodeT);
                    }
                }
                // Repeated edge lines create parallel edges.
                Edge2 edge = graph.createEdge(nodeS, nodeT);
                if((!omitEdgeLabels)&&(labelNode != null)) {
                        graph.setEdgeLabel(edge, labelNode);
                }
                }
            }
        } catch(Exception e){
            Log.log(e);
        }
    }

    /**
     * Writes the graph contents into the given output stream.
     * @param g The graph to write.
     * @param out An open output stream that can be used to
     * write the graph contents.
     */
    public void write(DiagramGraph g, OutputStream out) throws IOException {
        this.graph = g;
        nodesByLabel = new HashMap();
       Log.log("saving in tgf format....");
        String gtxt = buildGraphText();
        // getBytes uses the platform default charset, like the InputStreamReader in read. The
        // stream is left open for the caller.
        byte[] bytes = gtxt.getBytes();
        out.write(bytes,0,bytes.length);
       Log.log("done.");
        nodesByLabel = null;
    }
    
    /**
     * Generates the TGF format of the graph.
     */
    private String buildGraphText() {
        // read splits on both '\n' and '\r', so either platform separator parses back.
        String lineSep = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();
        // With labels ignored, no node lines are written. On reading, every node then comes from
        // an edge, and nodes without edges are not kept.
        if(!ignoreLabels){
            Cursor2 nodes = graph.nodes();
            while(nodes.hasCurrent()) {
                 Node2 n = nodes.current();
                 String label = graph.getNodeLabel(n);
                 // Each node must stay on one line, so line breaks in labels become spaces.
                 label = label.replace('\n',' ').replace('\r',' ');
                 // Ids are 1-based: the node with index 0 is written as "1". Edges below use the
                 // same numbering.
                 buffer.append(n.index()+1).append(' ').append(label).append(
                    lineSep);
                 nodes.advance();
            }
        }
        buffer.append("#").append(lineSep);
        EdgeCursor2 edges = graph.edges();
        while(edges.hasCurrent()) {
             Edge2 e =  edges.current();
             buffer.append((e.source().index()+ 1))
                   .append(' ')
                   .append((e.target().index()+1));
           if(!omitEdgeLabels){
               EdgeRealizer2 er = graph.getRealizer(e);
               // The label is appended only when the realizer reports at least one label. Line
               // breaks become spaces so each edge keeps to one line.
               if(er.getAnnotationCount() > 0){
                    buffer.append(' ').append(
                    er.getText().replace('\n',' ').replace('\r',' ') );
               }
               buffer.append(lineSep);
               edges.advance();
           } else {
               buffer.append(lineSep);
               edges.advance();
           }
        }
        return buffer.toString();
    }
} // TgfFormat
