/*
 * Ranks edges for sorting by the difference of a per-edge penalty built from negative constants: a
 * filtered source node, or failing that a filtered target node, plus a special anchor and a
 * single-bit side flag at each end found through the graph view. Lower (more negative) penalties
 * sort first in ascending order.
 */
package app.layout.route;

import app.layout.Anchor;
import app.layout.GraphView;
import app.table.Edge2;

import java.util.Comparator;

/** Orders edges by a penalty computed from their filtered end nodes and their anchors. */
class PenaltyComparator implements Comparator
{
    // Constants
    private static final int PENALTY_LARGE = -32;
    private static final int PENALTY_MEDIUM = -16;
    private static final int PENALTY_SMALL = -8;
    private static final int PENALTY_TINY = -4;
    private static final int PENALTY_NONE = 0;
    
    private GraphView graph;
    private Flags filter;
    
    public PenaltyComparator(GraphView graph, Flags filter)
    {
	this.graph = graph;
	this.filter = filter;
    }

    public int compare(Object o1,Object o2)
    {
	// Subtraction cannot overflow, since each penalty lies between -56 and 0.
	return penalty( (Edge2) o1) - penalty( (Edge2) o2);
    }
    
    private int penalty(Edge2 e) 
    {
	// Example with Flags.guard false: filtered source gives -32, special source anchor with side
	// flags 4 gives -12, no target anchor gives 0, totalling -44.
	int result = 0;
	if (Flags.guard) {
	}
	else
	    if (filter.isFiltered(e.getSource())) result += PENALTY_LARGE;
	    else if (filter.isFiltered(e.getTarget())) result += PENALTY_MEDIUM;
	Anchor a = Anchor.atSource(graph, e);
	Anchor b = Anchor.atTarget(graph, e);
	
	if (Flags.guard) {}
	else
	    if (a == null) result += sidePenalty(a);
	    else {
		if (a.isSpecial())
		    result += PENALTY_SMALL;
		result += sidePenalty(a);
	    }
	if (Flags.guard) {}
	else
	    if (b == null) result += sidePenalty(b);
	    else {
		if (b.isSpecial())
		    result += PENALTY_SMALL;
		result += sidePenalty(b);
	    }
	return result;
    }

    /** Returns PENALTY_TINY if the side flags of the given anchor are 1, 2, 4 or 8; 0 otherwise. 
     */
    private int sidePenalty(Anchor a)
    {
	int result = 0;
	
	if (!Flags.guard
	    && null!=a) {
	    // Only single-bit values are penalized; zero or combined flags add nothing.
	    switch(a.getSideFlags()) {
	    case 1:
	    case 2:
	    case 4:
	    case 8:
		result += PENALTY_TINY;
		break;
	    default:
		break;
	    }
	}
	return result;
    }
}
