package app.export;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.DiagramGraph;
import app.table.Edge2;
import app.table.Node2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class TgfFormatTest {

    /** A graph written as TGF (nodes with labels, edges with their label when asked for) reads back the same. */
    @Test
    void aGraphWrittenAsTgfReadsBack() throws Exception {
        DiagramGraph g = new DiagramGraph();
        Node2 a = g.createNode(0, 0, "Post");
        Node2 b = g.createNode(0, 0, "Comment");
        g.setEdgeLabel(g.createEdge(a, b), "has many");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TgfFormat tgf = new TgfFormat();
        tgf.setOmitEdgeLabels(false);
        tgf.write(g, out);
        String lf = System.getProperty("line.separator");
        assertEquals("1 Post" + lf + "2 Comment" + lf + "#" + lf + "1 2 has many" + lf, out.toString());

        DiagramGraph back = new DiagramGraph();
        tgf.read(back, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, back.nodeCount());
        Edge2 e = back.firstEdge();
        assertEquals("Post", back.getNodeLabel(e.source()));
        assertEquals("Comment", back.getNodeLabel(e.target()));
        assertEquals("has many", back.getEdgeLabel(e));
    }

    /** A '#' inside a label is no section mark: the nodes and the edge after it read as written. */
    @Test
    void aLabelWithAHashReadsBack() throws Exception {
        DiagramGraph back = new DiagramGraph();
        new TgfFormat().read(back, new ByteArrayInputStream("1 C#\n2 Ruby\n#\n1 2\n".getBytes()));
        assertEquals(2, back.nodeCount());
        Edge2 e = back.firstEdge();
        assertEquals("C#", back.getNodeLabel(e.source()));
        assertEquals("Ruby", back.getNodeLabel(e.target()));
    }
}
