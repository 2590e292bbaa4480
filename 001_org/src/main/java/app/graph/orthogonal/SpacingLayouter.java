/*
 * Widens the left and right border values that a wrapped layouter reads, so that ports sticking
 * out of a node box get room. During assignLayers the graph's two border data providers are
 * swapped for adapters that report the larger of the stored border and the port overhang. The
 * delegate then runs, and the original providers are put back in a finally block even if it
 * throws. The layer-index and border setters simply forward to the delegate.
 */
package app.graph.orthogonal;

import app.geometry.Box;
import app.layout.GraphView;
import app.layout.LabelHost;
import app.layout.NodeBounds;
import app.table.DataProvider2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;

public class SpacingLayouter implements DrawerSettings {
	private DrawerSettings delegate;
  private GraphView graph;
	
	public SpacingLayouter(DrawerSettings delegate) {
		this.delegate = delegate;
	}
	
	public void assignLayers(GraphView graph, NodeList2[] rows, DataProvider2 w) {
    DataProvider2 dpl;
    SpacingAdapter l = new SpacingAdapter(dpl = graph.getDataProvider(DrawerSettings.LEFT_BORDER), true);
    DataProvider2 dpr;
    SpacingAdapter r = new SpacingAdapter(dpr = graph.getDataProvider(DrawerSettings.RIGHT_BORDER), false);
    // computeGap reads this field, so the adapters only give results while it is set, from here
    // until the finally block.
    this.graph = graph;
    
    graph.addDataProvider(DrawerSettings.LEFT_BORDER, l);
    graph.addDataProvider(DrawerSettings.RIGHT_BORDER, r);
        
		try {
			delegate.assignLayers(graph, rows, w);
		}
		finally {
      // Restoring in finally puts the graph's own providers back even when the delegate fails, and
      // clearing the field leaves no graph held after the call.
      this.graph = null;
      graph.addDataProvider(DrawerSettings.LEFT_BORDER, dpl);
      graph.addDataProvider(DrawerSettings.RIGHT_BORDER, dpr);
		} //end-try
	
	}
  
  /**
   * Returns how far the ports extend past the node box on one side, or 0 if none do. With getX()
   * at 10 and a port at x 4, the left gap is 6.
   */
  protected double computeGap(Node2 n, boolean left) {
    NodeBounds b = graph.getNodeBoundsValue((Object) n);
    // Starting at 0 means a port lying inside the box, whose overhang is negative, never produces
    // a negative gap.
    double gap = 0.0;
		LabelHost[] ports = this.graph.getNodePorts(n);
      
    if(ports == null)
      return gap;
      
    for(int i = 0; i < ports.length; ++i) {
      Box p = ports[i].getBounds();
			
			if(left)
        gap = Math.max(gap, b.getX() - p.getX());
		  else
			  gap = Math.max(gap, p.getX() + p.getWidth() - (b.getX() + b.getWidth()));
    }
    return gap;
  }

	public void setLayerIndices(Storage2 w){
		this.delegate.setLayerIndices(w);
	}
	public void setRightBorder(double r) {
		this.delegate.setRightBorder(r);	
	}
	public void setBottomBorder(double r) {
		this.delegate.setBottomBorder(r);	
	}
	public void setTopBorder(double r) {
		this.delegate.setTopBorder(r);	
	}
	public void setLeftBorder(double r) {
		this.delegate.setLeftBorder(r);	
	}

  final class SpacingAdapter implements DataProvider2 {
    DataProvider2 base;
    boolean left;
    
    SpacingAdapter(DataProvider2 base, boolean left) {
      this.base = base;
      this.left = left;
    }
    
    public Object get(Object o) { return base.get(o); }
    public boolean getBool(Object o) { return base.getBool(o); }
    /**
     * Only the double value is widened; the other getters pass the base value through unchanged.
     */
    public double getDouble(Object o) {
      return Math.max(base.getDouble(o), computeGap((Node2)o, left));
    }
    public int getInt(Object o) { return base.getInt(o); }
  }
}
