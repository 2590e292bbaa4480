package app.flow;

import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Check for a two-coloring of an undirected graph, using the colors
 * red and blue.
 */
public class BipartiteChecker {

    /**
     * Colors are compared with ==, so only these two objects count as colors.
     */
    public final static Object colorRed = "RED";
    public final static Object colorBlue = "BLUE";
    public static int counter;

    /**
     * Return true if the graph is bipartite.
     *
     * @param g          2-graph to scan
     * @return true if g is bipartite
     */
    public static boolean isBipartite (Graph2 g) {
        Storage2 cover = g.createNodeMap();
        // The colors go into temporary storage that is released here. Use checkBipartite to keep
        // them.
        boolean result = checkBipartite (g, cover);
        g.disposeNodeMap (cover);
        return result;
    }

    /**
     * Return true if the graph is bipartite.
     * At each node, store a color from the set {red, blue, null}.
     *
     * @param g          2-graph to scan
     * @param cover      node storage that receives the colors
     * @return true if g is bipartite
     */
    public static boolean checkBipartite (Graph2 g, Storage2 cover)
    {
        BipartiteVisitor bp = new BipartiteVisitor (cover);
        bp.run (g);
        return bp.bipartite;
    }

    static class BipartiteVisitor extends Config {
        Storage2 colors;
        boolean bipartite = true;

        BipartiteVisitor (Storage2 colors) {
            this.colors = colors;
        }

        public void visitNode (Node2 v, int i) {
            // A node that is still uncolored when visited starts a new red region.
            if (colors.get(v) != null) return; // visited - already colored
            colors.set (v, colorRed);
        }

        public void visitEdge (Edge2 e, Node2 v, boolean firstVisit) {
            Node2 w = e.opposite (v);
            // An uncolored v gets the color opposite to w;
            // equal colors at both ends mean g is not bipartite
            Object color = colors.get (v);
            // If w is also uncolored, v gets red, since only a red w yields blue.
            if (color == null) {
                colors.set (v, (colors.get (w)==colorRed ?
                                  colorBlue : colorRed));
                return;
            }
            // Once false, bipartite stays false for the rest of the run.
            if (color == colors.get (w)) bipartite = false;
        }
    }
}
