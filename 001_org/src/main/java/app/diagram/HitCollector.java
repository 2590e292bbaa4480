/*
 * Finds the diagram objects that lie under one world point and keeps each kind of hit in its own
 * list. The whole search runs inside the constructor. It walks the six order slots and, for each
 * slot value, scans the graph's edges, its label cursor or its nodes, appending every match. When
 * stopfirst is true, a hit stops the remaining scans. After construction the has*, first* and
 * *HitIterator methods only read the lists, so calling setOrder later changes nothing already
 * found.
 */
package app.diagram;

import app.diagram.editor.DiagramController;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Walker;

public class HitCollector {
  
  
  /**
   * One list per hit kind, filled only by the constructor. The switch below decides which scan
   * fills which list; the list names do not.
   */
  private LinkedObjectList edgeHits;
  private LinkedObjectList nodeHits;
  private LinkedObjectList sectionHits;
  private LinkedObjectList bendHits;
  private LinkedObjectList portHits;
  private LinkedObjectList labelHits;
  
  public static final int NODES = 0;
  public static final int EDGES = 1;
  public static final int BENDS = 2;
  public static final int PORTS = 3;
  public static final int LABELS = 4;
  public static final int SECTIONS = 5;
  
  /**
   * Holds the scan sequence. A slot equal to one of the constants above selects a scan. The switch
   * default ignores any other value, and a repeated value runs that scan twice, adding its hits
   * twice.
   */
  int[] order = new int[6];
  
  public static boolean verbose;
  
  
  /**
   * Instantiates a new hit collector.
   * 
   * @param g the graph to search
   * @param wx the world x coordinate
   * @param wy the world y coordinate
   * @param stopfirst true if the search should terminate on finding the first object
   */
  public HitCollector(DiagramGraph g, double wx, double wy, boolean stopfirst) {
    // The default sequence runs the slot values 0 to 5 in ascending order.
    this(g, wx, wy, stopfirst, NODES, EDGES, BENDS, PORTS, LABELS, SECTIONS); 
   
  }
  
  
  
  /**
   * Instantiates a new hit collector. The order values decide in which
   * sequence the object types are searched.
   * 
   * @param g the graph to search
   * @param wx the world x coordinate
   * @param wy the world y coordinate
   * @param stopfirst true if the search should terminate on finding the first object
   */
  public HitCollector(DiagramGraph g, double wx, double wy, boolean stopfirst,
		  int order0, int order1, int order2, int order3, int order4, int order5) {
    
        
    labelHits = new LinkedObjectList();
    edgeHits = new LinkedObjectList();
    nodeHits = new LinkedObjectList();
    sectionHits = new LinkedObjectList();
    bendHits = new LinkedObjectList();
    portHits = new LinkedObjectList();
    
    // Must run before the loop below, which reads order; it overwrites any earlier sequence.
    setOrder(order0, order1, order2, order3, order4, order5);
    
    // Set only when stopfirst is true and a cursor scan finds a hit. The outer loop and each inner
    // loop test it, so all remaining work ends at once.
    boolean terminate = false;  
    
    for(int i = 0; i < order.length && !terminate; i++) {
    
    	switch(order[i]) {
    		    
    		case NODES:
    		    	    	
    			 { EdgeCursor2 ec = g.edges();
    			    	ec.rewind();
    			    	while(ec.hasCurrent() && !terminate) {
    			    		EdgeRealizer2 er = g.getRealizer(ec.current());
    			    		if (er.getStartPort().hitTest(wx, wy)) {
    			    			labelHits.add(er.getStartPort());
    			    			if(stopfirst)
    			    				terminate = true;
    			    		} 
    			    		// The !terminate test keeps the end port out once the start port has
    			    		// already ended a stopfirst search.
    			    		if (!terminate && er.getEndPort().hitTest(wx, wy)) {
    			    			labelHits.add(er.getEndPort());
    			    			if(stopfirst)
    			    				terminate = true;
    			    		}	    		
    			    		// Advancing is needed after a hit as well; without it the loop would
    			    		// test the same edge again.
    			    		ec.advance();	
    			    	}
    			    }
    			 break;
    			 
		    case EDGES:
		    	
		    	 { PortHolder ph = g.getLabelCursor();
		    	 ph.rewind();
			    while(ph.hasCurrent() && !terminate) {
			    	if (ph.getPort().isNear(wx, wy)) {
			    		sectionHits.add(ph.getPort());
			    		if(stopfirst)
			    			terminate = true;
			    	}
			    	ph.advance();
			    }
		    }
	    	 break;
	    	 
		    case BENDS:
		    	
		    	EdgeCursor2 ec = g.edges();
		    	ec.rewind();
		    	while(ec.hasCurrent() && !terminate) {
		    		EdgeRealizer2 er = g.getRealizer(ec.current());
		    	    // For an edge with 3 annotations, j runs 2, 1, 0. With none, an_max is -1 and
		    	    // the body never runs.
		    	    int an_max = er.getAnnotationCount() - 1;
		            // search in reverse order
		            for(int j = an_max; j >= 0 && !terminate; j--) {
		            	Annotation a = er.getAnnotation(j);
		            	if(a.contains(wx, wy)) {
		            		// With stopfirst, the highest-indexed matching annotation is the one
		            		// kept.
		            		bendHits.add(a);
		            		if(stopfirst)
		            			terminate = true;
		            	}
		            }	
		 
		    		ec.advance();
		    	}
		    	
		    	break;
		    	
		    case PORTS:
		    	
		    	// Reuses the ec declared in the BENDS case, because all case labels share one
		    	// switch scope; it is assigned here before use.
		    	ec = g.edges();
		    	ec.rewind();
		    	while(ec.hasCurrent() && !terminate) {
		    		EdgeRealizer2 er = g.getRealizer(ec.current());
		    		// The PORTS slot stores the edge itself, not its realizer, in edgeHits.
		    		if (er.containsPoint(wx, wy)) {
		    			edgeHits.add(ec.current());
		    			if(stopfirst)
		    				terminate = true;
		    		}    
			    		
		    		ec.advance();	
		    	}
		    	break;
		    	
		      case SECTIONS: 
		        {
		        	Cursor2 nc = g.nodes();
		        	nc.rewind();
		        	while(nc.hasCurrent() && !terminate) {
		        		// The SECTIONS slot scans every node's handles, highest index first, into
		        		// portHits.
		        		Shape3 dr =  g.getRealizer(nc.current());
		        		int hc_max = dr.getHandleCount() - 1;
		        		// search in reverse order
			            for(int j = hc_max; j >= 0 && !terminate; j--) {
			            	Connector h = dr.getHandle(j);
			            	if(h.contains(wx, wy)) {
			            		portHits.add(h);
			            		if(stopfirst)
			            			terminate = true;
			            	}
			            } 			
		        		nc.advance();
		        	}
		        }
		        break;
		        
		      case LABELS:
		        {
					// graphs with a controller are searched through its visitor
					DiagramController dc = DiagramController.forGraph(g);
					// When a controller exists it replaces the cursor walk completely, because the
					// break below leaves the switch before the node loop.
					if (dc != null) {
						DiagramController.ShapeVisitor sv = new DiagramController.ShapeVisitor() {
							// Records whether a node was already added, so that with stopfirst
							// only the first visited hit is kept. The visit still continues over
							// the remaining nodes, and terminate is left unchanged, so later order
							// slots still run.
							boolean seen = false;

							public void visit(Node2 n) {
								Shape3 dr = g.getRealizer(n);
								if (!dr.containsPoint(wx, wy)) {
									return;
								}
								if (stopfirst) {
									if (!seen) {
										nodeHits.add(n);
									}
									seen = true;
								} else {
									nodeHits.add(n);
								}
							}
						};
						// Hits arrive in the order the visitor reaches nodes from the controller's
						// root, not in node cursor order.
						dc.accept(dc.rootOf(g), sv);
						break;
					}
		        	// Used for graphs without a controller: each node whose realizer contains the
		        	// point is added in cursor order.
		        	Cursor2 nc = g.nodes();
		        	nc.rewind();
		        	while(nc.hasCurrent() && !terminate) {
		        		
		        		Node2 node = nc.current();
		        		Shape3 dr = g.getRealizer(node);
			        	if(dr.containsPoint(wx, wy)) {
			        		nodeHits.add(node);
			        		if(stopfirst)
			        			terminate = true;
			        	}
			        	nc.advance();
		        	}
		        }
		        break;
		    default:
    	}
    }
  }
  
  
  /**
   * True when at least one of the six lists holds a hit.
   */
  public boolean hasHits() {
    return !(edgeHits.isEmpty() && nodeHits.isEmpty() && sectionHits.isEmpty() &&
     portHits.isEmpty() && bendHits.isEmpty() && labelHits.isEmpty());
  }
    
    /**
     * Sums the sizes of all six lists and returns true when the total is above one. One node plus
     * one edge gives 2, so true; a single hit gives false.
     */
    public boolean hasOddCount() {
    	int i = edgeHits.size() + nodeHits.size() + sectionHits.size() + 
     portHits.size() + bendHits.size() + labelHits.size();
    	return i > 1;
    }
 
    /**
     * Each returns a cursor over one list as the constructor left it.
     */
    public Walker nodeHitIterator() { return nodeHits.cursor();}
    public Walker sectionHitIterator() { return sectionHits.cursor();}
    public Walker edgeHitIterator() { return edgeHits.cursor();}
    public Walker labelHitIterator() { return labelHits.cursor();}
    public Walker portHitIterator() { return portHits.cursor();}
    public Walker bendHitIterator() { return bendHits.cursor();}
    
    /**
     * Each first* accessor returns null for an empty list. Otherwise it casts that list's first
     * element to the declared return type.
     */
    public Node2 firstNode() {
    	return (nodeHits.isEmpty()) ? null : (Node2) nodeHits.first(); 
    }
    
    public NodePoint firstSection() {
    	return (sectionHits.isEmpty()) ? null : (NodePoint) sectionHits.first();
    }
    
    
    public Edge2 firstEdge() {
    	return (edgeHits.isEmpty()) ? null : (Edge2) edgeHits.first();
    }
    
    public Connector firstPort() {
    	return (portHits.isEmpty()) ? null : (Connector) portHits.first();
    }
    
    public Annotation firstBend() {
    	return (bendHits.isEmpty()) ? null : (Annotation) bendHits.first();
    }
    
    public Port firstLabel() {
    	return (labelHits.isEmpty()) ? null : (Port) labelHits.first();
    }
    
    public boolean hasLabels() {
    	return !(labelHits.isEmpty());
    }
    
    public boolean hasBends() {
    	return !(bendHits.isEmpty());
    }
    
    public boolean hasPorts() {
    	return !(portHits.isEmpty());
    }
    
    public boolean hasNodes() {
    	return !(nodeHits.isEmpty());
    }
    
    public boolean hasEdges() {
    	return !(edgeHits.isEmpty());
    }
    
    public boolean hasSections() {
    	return !(sectionHits.isEmpty());
    }
    
    /**
     * Affects a search only when the constructor calls it. On a finished collector it just
     * rewrites order.
     */
    public void setOrder(int i1, int i2, int i3, int i4, int i5, int i6) {
    	order[0] = i1;
    	order[1] = i2;
    	order[2] = i3;
    	order[3] = i4;
    	order[4] = i5;
    	order[5] = i6;
    }
    
}
