package app.layout3;

import app.diagram.DiagramGraph;
import app.diagram.SelectionHelper;
import app.editor.BindingHub;
import app.editor.OptionHandler;
import app.layout.Anchor;
import app.graph.layout2.DataKeys;
import app.layout.GraphView;
import app.layout.PortConstraintApplier;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.util.DelegatingDataMap;
import app.util.DoubleBoxer;

/**
 * Sets the port constraints of edges, either taken from the current drawing or entered by hand,
 * for all edges, the selected edges, or the edges the selection filter lets through.
 */
public class PortConstraints extends AbstractGraphPanel
{
    private DiagramGraph graph;
    //map with first priority of the edgesource-port
    private EdgeMap2 sourcePorts;
    //map with first priority of the edgetarget-port
    private EdgeMap2 targetPorts;

    //the port constraints key
    static final String PORT_CONSTRAINTS_KEY = "PORT_CONSTRAINTS";
    //the key to the configuration method of the port constraints
    static final String CONFIGURATION_METHOD_KEY = "CONFIGURATION_METHOD";
    //values of the configuration method choice
    static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
    static final String ENTER_MANUALLY_VALUE = "ENTER_MANUALLY";
    static final String NORTH_VALUE = "NORTH";
    static final String SOUTH_VALUE = "SOUTH";
    static final String WEST_VALUE = "WEST";
    static final String EAST_VALUE = "EAST";
    static final String ANYSIDE_VALUE = "ANYSIDE";
    static final String ALL_VALUE = "ALL";
    static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
    static final String SELECTED_NODES_VALUE = "SELECTED_NODES";

    //keys for the manually entered port constraints
    static final String SIDE_AT_SOURCE_KEY = "SIDE_AT_SOURCE";
    static final String SIDE_AT_TARGET_KEY = "SIDE_AT_TARGET";
    static final String SOURCE_PORT_FIXED_KEY = "SOURCE_PORT_FIXED";
    static final String TARGET_PORT_FIXED_KEY = "TARGET_PORT_FIXED";
    //sphere of action: all, selected edges or selected nodes
    static final String SPHERE_OF_ACTION_KEY = "SPHERE_OF_ACTION";
    //remove all port constraints and exit
    static final String REMOVE_ALL_KEY = "REMOVE_ALL";

    static final String[] fromSketchOptions = new String[]{FROM_SKETCH_VALUE, ENTER_MANUALLY_VALUE};
    static final String[] sideOptions = new String[]{NORTH_VALUE, SOUTH_VALUE, EAST_VALUE, WEST_VALUE,
                                ANYSIDE_VALUE};
    static final String[] sphereOptions = new String[]{ALL_VALUE, SELECTED_EDGES_VALUE, SELECTED_NODES_VALUE};

    public PortConstraints()
    {
    	super(PORT_CONSTRAINTS_KEY,"Example Corp", "Configures port constraints.");
    }

    protected OptionHandler createOptions()
    {
    	OptionHandler opts = new OptionHandler(getName());
        opts.addEnum(CONFIGURATION_METHOD_KEY,fromSketchOptions,0);
        opts.addEnum(SIDE_AT_SOURCE_KEY,sideOptions,0);
        opts.addEnum(SIDE_AT_TARGET_KEY,sideOptions,0);
        opts.addBool(SOURCE_PORT_FIXED_KEY,false);
        opts.addBool(TARGET_PORT_FIXED_KEY,false);
        opts.addEnum(SPHERE_OF_ACTION_KEY, sphereOptions,0);
        opts.addBool(REMOVE_ALL_KEY,false);

        BindingHub hub = new BindingHub(opts);
        hub.bind(REMOVE_ALL_KEY,Boolean.FALSE,CONFIGURATION_METHOD_KEY);
        hub.bind(REMOVE_ALL_KEY,Boolean.FALSE,SIDE_AT_SOURCE_KEY);
        hub.bind(REMOVE_ALL_KEY,Boolean.FALSE,SIDE_AT_TARGET_KEY);
        hub.bind(REMOVE_ALL_KEY,Boolean.FALSE,SPHERE_OF_ACTION_KEY);
        hub.bind(REMOVE_ALL_KEY,Boolean.FALSE,SOURCE_PORT_FIXED_KEY);
        hub.bind(REMOVE_ALL_KEY,Boolean.FALSE,TARGET_PORT_FIXED_KEY);

        return opts;
    }

    protected void doExport()
    {
    	// Must run first: it sets the graph field and the two map fields that both branches below
    	// use, and it registers the maps even when they are removed again right after.
    	initPortMaps();
    	OptionHandler opts = getOptionHandler();
		if(opts.getBool(REMOVE_ALL_KEY))
		{
		    cleanUpPortMaps();
		}
		else
		{
		    // Stay null unless the selected-nodes branch swaps the map fields; non-null here is
		    // the signal to restore them at the end.
		    EdgeMap2 savedSourcePorts = null, savedTargetPorts = null;
		    EdgeCursor2 relevantEdges = null;
		    String sphere = opts.getString(SPHERE_OF_ACTION_KEY);
			if(sphere.equals(ALL_VALUE))
		    {
				relevantEdges = graph.edges();
		    }
		    else if(sphere.equals(SELECTED_EDGES_VALUE))
		    {
		        relevantEdges = graph.getSelectedEdges();
		    }
		    else
		    {
			    // The fields are replaced by filtering wrappers for this run only. Without the
			    // restore below they would stay wrapped, and each later run would wrap them once
			    // more.
			    savedSourcePorts = sourcePorts;
			    savedTargetPorts = targetPorts;
				//cheat and put a filter befor the map
			    //first filter
			    //second box and box it again to invert it for the target port map.
			    //thus I use the same filter for two maps
			    sourcePorts = new FilteredSink(sourcePorts,
			    				 DoubleBoxer.sourceFilter(SelectionHelper.createProvider(graph)));
			    // The target map gets the inverse variant of the same selection provider, so one
			    // selection serves both edge ends.
			    targetPorts = new FilteredSink(targetPorts,
			    				 DoubleBoxer.targetFilter(
			    				  SelectionHelper.createProvider(graph)));
				//get all edges
				//if only the selection is wanted the filter will do the job
				relevantEdges = graph.edges();
			}
			//the two methods of configuring the port constraints
			String method = opts.getString(CONFIGURATION_METHOD_KEY);
			boolean fromSketch = method.equals(FROM_SKETCH_VALUE);
			boolean sourcePortFixed = opts.getBool(SOURCE_PORT_FIXED_KEY);
			boolean targetPortFixed = opts.getBool(TARGET_PORT_FIXED_KEY);
			if(fromSketch)
			{
			    applyPortConstraints(graph,relevantEdges,
			    	sourcePorts,sourcePortFixed,targetPorts,targetPortFixed);
			}
			else
			{
			    //use the user defined port constraints
			    byte[] sides = new byte[2];

			    // Index 0 is the source side and index 1 the target side; any unknown or ANYSIDE
			    // value gives 0.
			    for(int i=0; i<sides.length; i++)
			    {
			        String side = opts.getString(i == 0 ? SIDE_AT_SOURCE_KEY : SIDE_AT_TARGET_KEY);
			        if(side.equals(NORTH_VALUE))
			        {
			            sides[i] = 1;
			        }
			        else if(side.equals(SOUTH_VALUE))
			        {
			            sides[i] = 2;
			        }
			        else if(side.equals(EAST_VALUE))
			        {
			            sides[i] = 4;
			        }
			        else if(side.equals(WEST_VALUE))
			        {
			            sides[i] = 8;
			        }
			        else
			        {
			            //any side
			            sides[i] = 0;
			        }
			    }
			    applyPortConstraints(graph,relevantEdges,sourcePorts,
			    					 sides[0],sourcePortFixed, targetPorts,
			    					 sides[1],targetPortFixed);
			}
			// Puts back the registered maps so the next run writes to them and not to the
			// wrappers.
			if(savedSourcePorts!=null)
			{
			    sourcePorts = savedSourcePorts;
			    savedSourcePorts = null;
			    targetPorts = savedTargetPorts;
			    savedTargetPorts = null;
			}
		}
    }

    /**
     *finds the port maps or creates them if necessary
     */
    private void initPortMaps()
    {
        graph = getGraph();
		// A map found in an earlier run is kept until the remove-all option clears it.
		if(sourcePorts==null)
		{
			DataProvider2 dataProvider = graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY);
			// A provider under the key that is not an edge map is replaced by a new map.
			if(dataProvider==null || !(dataProvider instanceof EdgeMap2))
			{
			    sourcePorts = graph.createEdgeMap();
			    graph.addDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY,sourcePorts);
			}
			else
			{
			    sourcePorts = (EdgeMap2)dataProvider;
			}
		}
		if(targetPorts==null)
		{
		    DataProvider2 dataProvider = graph.getDataProvider(DataKeys.TARGET_CONSTRAINT_KEY);
		    if(dataProvider==null || !(dataProvider instanceof EdgeMap2))
		    {
		        targetPorts = graph.createEdgeMap();
			    graph.addDataProvider(DataKeys.TARGET_CONSTRAINT_KEY,targetPorts);
		    }
		    else
		    {
		        targetPorts = (EdgeMap2)dataProvider;
		    }
		}
		//put the maps into the graph -> only one map for the entire application is needed
    }

    /**
     *removes the maps from the map registry of the graph
     */
    private void cleanUpPortMaps()
    {
        graph = getGraph();
	    graph.removeDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY);
	    graph.removeDataProvider(DataKeys.TARGET_CONSTRAINT_KEY);
	    // Nulling the fields makes the next run look up or create new maps.
	    if(sourcePorts!=null)
	    {
	        graph.disposeEdgeMap(sourcePorts);
			sourcePorts = null;
	    }
	    if(targetPorts!=null)
	    {
	        graph.disposeEdgeMap(targetPorts);
	        targetPorts = null;
	    }
    }

    /**
     *derives the port constraints of the given edges from the current drawing
     */
    private void applyPortConstraints(GraphView view, EdgeCursor2 edges,
    								  EdgeMap2 sourcePorts, boolean sourcePortFixed,
    								  EdgeMap2 targetPorts, boolean targetPortFixed)
    {
        new PortConstraintApplier().apply(view, edges, sourcePorts, sourcePortFixed,
        								  targetPorts, targetPortFixed);
    }

    /**
     *assigns the given sides and fixed flags to the source and target ports of the given edges
     */
	private void applyPortConstraints(GraphView view, EdgeCursor2 edges,
									  EdgeMap2 sourcePorts, byte sourceSide, boolean sourcePortFixed,
									  EdgeMap2 targetPorts, byte targetSide, boolean targetPortFixed)
	{
	    // Reads from the cursor's current position to its end without resetting it, so a cursor
	    // that has already been advanced skips the edges before that position. Each edge gets its
	    // own anchor for each end.
	    while(edges.hasCurrent())
	    {
	        Edge2 e = edges.current();
	        sourcePorts.set(e,Anchor.create(sourceSide,sourcePortFixed));
	        targetPorts.set(e,Anchor.create(targetSide,targetPortFixed));
	        edges.advance();
	    }
	}

    //only passes values on to the delegate for keys accepted by the filter
    class FilteredSink extends DelegatingDataMap
    {
        /**
         * Only set is redirected; a value reaches the delegate only when the filter returns true
         * for the key.
         */
        EdgeMap2 delegate;
        DataProvider2 filter;
        FilteredSink(EdgeMap2 delegate, DataProvider2 filter)
        {
            this.delegate = delegate;
            this.filter = filter;
        }
        public void set(Object o, Object v)
        {
            if(filter.getBool(o))
                delegate.set(o,v);
        }
    }

	static public int count=0;
}
