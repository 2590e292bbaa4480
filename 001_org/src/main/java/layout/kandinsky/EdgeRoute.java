/*
 * Holds an ordered list of edges with an integer direction and a width that starts at 10; the
 * layouter builds one for each turn between edges around a node.
 */
package layout.kandinsky;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;

public class EdgeRoute  {

    private EdgeList nodes;

    private int direction;

    private Integer width;
     
    public EdgeRoute() {
	this.nodes = new EdgeList();
	this.width = new Integer(10);
    }
    public void setWidth(Integer lane) {
	width = lane;
    }
    
    public Integer getWidth() {
	return width;
    }
    
    public void setDirection(int dir) {
	direction = dir;
    }
    public int getDirection() {
	return direction;
    }
    
    public void addNode(Edge2 n) {
	nodes.add(n);
    }

    public EdgeCursor2 nodeIterator() {
	return nodes.cursor();
    }

    /**
     * Returns two fewer than the stored edges, so a route holding two edges reports zero segments.
     */
    public int getSegmentCount() {
	return nodes.size()-2;
    }


    /**
     * Prints each edge followed by a space, then "=direction[width]".
     */
    public String toString() {
        String r = "";
        for(EdgeCursor2 ec = nodeIterator();ec.hasCurrent();ec.advance()) {
            r+=ec.current()+" ";
        }
        r+="="+direction+"["+width+"]";
        return r;
    }
    public static boolean debug = false;
}
