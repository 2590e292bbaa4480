/*
 * Contract for sizing and placing nodes on the layout grid. Both implementations here build their
 * state in initialize, so it precedes the per-node queries, and finish ends the model's use.
 */
package layout.kandinsky;

import app.table.Node2;
import orthogonal.nodesplit.NodeFilter;

interface NodeModel {
    public boolean isFixed();

    public void initialize(NodeFilter nf);

    public double getSize();

    public boolean hasBends();

    public void finish();
    public int getOffsetX(Node2 node);

    public int getOffsetY(Node2 node);

    public boolean isAttached(Node2 node);

    public boolean hasBendPoints(Node2 node);

    public int getWidth(Node2 node);

    public int getHeight(Node2 node);
        

    public int getSlotCount();
        
     
}
