/*
 * Gives each routed node of a node filter a box sized from its per-side counts, and resizes that
 * node in the graph view to match. initialize must run first. It fills a node map that getWidth
 * and getHeight read and that finish disposes, so those getters only work between the two calls
 * and only for routed nodes, the only ones given an entry. Offsets are always zero and one slot is
 * reported.
 */
package layout.kandinsky;

import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Node2;
import app.table.Storage2;
import app.util.Log;
import java.awt.Dimension;
import orthogonal.nodesplit.NodeFilter;

class BigNodeModel implements NodeModel {
    private NodeFilter context;
    private Storage2 dimensions;
    private int scale;

    public BigNodeModel(int scale) {
        this.scale = scale;
    }

    public void initialize(NodeFilter nf) {
        Log.info(this,"Big Node Model !");
        context = nf;
        GraphView gv = (GraphView) nf.getGraph();
        dimensions = nf.getGraph().createNodeMap();
        for (Cursor2 nc=nf.getGraph().nodes();nc.hasCurrent();nc.advance()) {
            Node2 node = nc.current();
            if (nf.isRouted(node)) {
                Dimension s2;
                int[] s = nf.getSizes(node);
                // Counts of at most one on every side give a zero box. For example, {1,0,1,0}
                // gives 0 by 0.
                if((s[0] <=1)&&(s[1] <=1)&&(s[2] <=1)&&(s[3] <=1)) {
                    s2 = new Dimension(0,0);
                } else {
                    // height from sides 1 and 3, width from sides 0 and 2
                    int cor_h = (s[1] > s[3]) ? s[1] : s[3];
                    int cor_w = (s[0] > s[2]) ? s[0] : s[2];
                    // The larger count of each pair is reduced by one but never below zero, so
                    // sizes {3,1,2,4} give width 2 and height 3.
                    if(cor_h > 0) cor_h--;
                    if(cor_w > 0) cor_w--;
                    s2 = new Dimension(cor_w,cor_h);
                    
                }
                dimensions.set(node,s2);
                // The view size is the box times scale plus half a scale, so with scale 10 a box
                // of 2 by 3 becomes 25 by 35.
                gv.setNodeSize(node,s2.width*scale+scale/2,s2.height*scale+scale/2);
            }
        }
    }

    public boolean isFixed() {
        return false;
    }

    public boolean isAttached(Node2 node) {
        return context.isRouted(node);
    }

    public int getWidth(Node2 node) {
        return ((Dimension)dimensions.get(node)).width;
    }

    public int getHeight(Node2 node) {
        return ((Dimension)dimensions.get(node)).height;
    }

    public boolean hasBendPoints(Node2 node) {
        return isAttached(node);
    }

    public double getSize() {
        return 1;
    }

    public int getSlotCount() {
        return 1;
    }

    public boolean hasBends() {
        return false;
    }

    public int getOffsetX(Node2 node) {
        return 0;
    }

    public int getOffsetY(Node2 node) {
        return 0;
    }

    public void finish() {
        context.getGraph().disposeNodeMap(dimensions);
    }
}
