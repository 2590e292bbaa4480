/*
 * Gives every node a model box of 2 by 2 with two slots and bends, and gives each routed node a
 * view size of one and a half scale on each side. initialize also finds the largest bend count
 * over entries 0 and 2 of each of the four sides, never below 1. getSize returns twice that value
 * and both offsets return the value itself. finish releases nothing.
 */
package layout.kandinsky;

import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Node2;
import app.util.Log;
import orthogonal.nodesplit.NodeFilter;

class KandinskyNodeModel implements NodeModel {
    private NodeFilter context;
    private int size = 0;
    private int scale;
    private int maxDimension;

    public KandinskyNodeModel(int scale) {
        this.scale = scale;
    }

    public boolean isFixed() {
        return false;
    }
    
    public void initialize(NodeFilter nf) {
        Log.info(this,"Kandinsky Node Model !");
        context = nf;
        maxDimension = 1;
        GraphView gv = (GraphView) nf.getGraph();
        for (Cursor2 nc=nf.getGraph().nodes();nc.hasCurrent();nc.advance()) {
            Node2 node = nc.current();
            if (nf.isRouted(node)) {
                // With scale 10, each routed node becomes 15 by 15 in the view.
                gv.setNodeSize(nc.current(),scale*1.5,scale*1.5);
                int[][] sizes = nf.getBendCounts(node);
                // If the largest such count is 4, getSize gives 8 and the offsets give 4.
                maxDimension = Math.max(maxDimension, sizes[0][0]);
                maxDimension = Math.max(maxDimension, sizes[1][0]);
                maxDimension = Math.max(maxDimension, sizes[2][0]);
                maxDimension = Math.max(maxDimension, sizes[3][0]);
                maxDimension = Math.max(maxDimension, sizes[0][2]);
                maxDimension = Math.max(maxDimension, sizes[1][2]);
                maxDimension = Math.max(maxDimension, sizes[2][2]);
                maxDimension = Math.max(maxDimension, sizes[3][2]);
            }
        }
        // size becomes 2 only here, so getWidth and getHeight return 0 before initialize.
        size = 2;
    }

    public boolean isAttached(Node2 node) {
        return context.isRouted(node);
    }

    public int getWidth(Node2 node) {
        return size;
    }

    public int getHeight(Node2 node) {
        return size;
    }

    public boolean hasBendPoints(Node2 node) {
        return isAttached(node);
    }

    public double getSize() {
        return 2*maxDimension;
    }

    public int getSlotCount() {
        return 2;
    }

    public boolean hasBends() {
        return true;
    }

    public int getOffsetX(Node2 node) {
        return maxDimension;
    }

    public int getOffsetY(Node2 node) {
        return maxDimension;
    }

    public void finish() {}
}
