/*
 * Removes node overlaps. The minimal node distance from the options is copied into a per-node
 * storage registered on the graph under OverlapRemover.distanceKey. The chosen criterion is mapped
 * to a byte code, and the remover runs, optionally wrapped in MoveBendsLayout, inside a
 * ViewStateManager apply/revert. The finally block always unregisters and releases the storage.
 */
package app.layout3;

import app.diagram.editor.ViewStateManager;
import app.editor.OptionGroup;
import app.layout.LayoutScale;
import app.layout.MoveBendsLayout;
import app.layout2.DelegatingLayout;
import app.layout2.OverlapRemover;
import app.table.Cursor2;
import app.table.Graph2;
import app.table.Storage2;

public class ShuffleLayout extends AbstractGraphPanel
{
  final String[] overlapCriteria = {"SHORTEST_MOVE", "INTERSECTION_BOX", "NODE_CENTER"};

	private static final String NAME = "SHUFFLELAYOUT";
	private static final String NODE_CENTER_VALUE = "NODE_CENTER";
	private static final String INTERSECTION_BOX_VALUE = "INTERSECTION_BOX";
	private static final String HORIZONTAL_OVERLAP_CRITERIUM_KEY = "HORIZONTAL_OVERLAP_CRITERIUM";
	private static final String SHORTEST_MOVE_VALUE = "SHORTEST_MOVE";
	private static final String MINIMAL_NODE_DISTANCE_KEY = "MINIMAL_NODE_DISTANCE";
	private static final String MOVE_BENDS_KEY = "MOVE_BENDS";

	public ShuffleLayout()
	{
  	  super(NAME,"Alex Sample, Jordan Demo", "Removes Node Overlaps");
	}

	public OptionGroup createParameters()
  {
    OverlapRemover remover = new OverlapRemover();
  	OptionGroup opts = new OptionGroup(this.getName());
    // The default comes from a fresh remover's minimal distance, truncated to int, and the option
    // is limited to 0..200.
    opts.addInt(MINIMAL_NODE_DISTANCE_KEY,(int)remover.getMinimalDistance(),0,200);
    opts.addChoice(HORIZONTAL_OVERLAP_CRITERIUM_KEY,overlapCriteria,remover.getCriterium());
    opts.addBoolean(MOVE_BENDS_KEY, true);

    return opts;
  }


  protected void doLayout()
  {
    OptionGroup opts = getOptions();

    OverlapRemover remover = new OverlapRemover();
    Graph2 graph = getGraph();

    // This storage lives only for the duration of doLayout and is released in the finally block.
    Storage2 nodeDistance = graph.createStorage();
    graph.setData(OverlapRemover.distanceKey,nodeDistance);

    double d = opts.getDouble(MINIMAL_NODE_DISTANCE_KEY);

    for(Cursor2 cursor = graph.getNodeCursor(); cursor.hasNext();cursor.advance())
    {
      nodeDistance.setDouble(cursor.current(),d);
    }

    // The distance reaches the remover only through the per-node storage, because its own minimum
    // is zeroed here.
    remover.setMinimalDistance(0.0);
    remover.setIncremental(false);
    remover.setMoveNodes(true);


    // The choice is matched by position in overlapCriteria: index 1 (INTERSECTION_BOX) gives code
    // 0, index 2 (NODE_CENTER) gives 1, and anything else, including SHORTEST_MOVE, gives 2.
    if(opts.getChoice(HORIZONTAL_OVERLAP_CRITERIUM_KEY).equals(overlapCriteria[1]))
    {
      //intersection box
      remover.setCriterium((byte) 0);
    }
    else
    {
      if(opts.getChoice(HORIZONTAL_OVERLAP_CRITERIUM_KEY).equals(overlapCriteria[2]))
      {
        //node center
        remover.setCriterium((byte) 1);
      }
      else
      {
      //shortest move
      remover.setCriterium((byte) 2);
      }
    }

    ViewStateManager manager = new ViewStateManager(getGraph());
    try
    {
      manager.apply();


      if(opts.getBoolean(MOVE_BENDS_KEY))
      {
        MoveBendsLayout mbl = new MoveBendsLayout(new LayoutScale(1.0), remover);
        renderGraph(new DelegatingLayout(mbl),true);
      }else
      {
         renderGraph(new DelegatingLayout(remover),true);
      }
    }
    finally
    {
      manager.revert();
      // The key is removed before the storage is released, so the graph holds no registration to
      // storage that has already been released.
      graph.removeData(OverlapRemover.distanceKey);

      graph.releaseStorage(nodeDistance);

    }
    
  }

public static boolean flag;
}
