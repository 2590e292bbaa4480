/*
 * Wraps a core layouter and, for large graphs whose OrthogonalEdgeRouter has a nonzero mode, lays
 * out only the area around the current selection. layout asks getOrthogonalRouter for that router
 * and needsOuterRoute whether to restrict; if not, the whole graph goes to the core layouter.
 * Otherwise it collects nodes from the selected-node or selected-edge provider and widens their
 * bounds by a margin. Through a GraphEditor it removes each edge that misses that region and each
 * outside node no kept edge touches, then fences the region with four thin nodes, runs the core
 * layouter, deletes the fence and flushes the editor.
 */
package app.layout.route;

import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.LayoutAlgorithm;
import app.layout.NodeBounds;
import app.layout.Terminator;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.NodeList2;
import app.util.GraphEditor;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

public class OuterEdgeRouter extends LayoutAlgorithm {
   /**
    * This is not a distance: needsOuterRoute compares the node-plus-edge count against it, so with
    * 200 a graph with fewer nodes and edges combined is laid out whole.
    */
   private int spacing = 200;
   public static int routeCount;

   public OuterEdgeRouter(Layouter2 layouter) {
      this.setCoreLayouter(layouter);
   }

   /**
    * Delegates entirely to the core layouter, even when layout would later reduce the graph.
    */
   public boolean canLayout(GraphView graph) {
      return this.getCoreLayouter().canLayout(graph);
   }

   public void layout(GraphView graph) {
      boolean gc = Flags.gc;
      OrthogonalEdgeRouter collector = this.getOrthogonalRouter();
      // Fails before any change is made to the graph when the core chain yields no
      // OrthogonalEdgeRouter.
      if(collector == null) {
         throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
      }
      Layouter2 coreLayouter = this;
      GraphView layoutGraph = graph;
      if(!gc) {
         if(this.needsOuterRoute(layoutGraph, collector)) {
            NodeList2 selectedNodes = new NodeList2();
            // Mode 4 gathers selected nodes plus their neighbors. For any other mode it is read
            // again and compared with 2, which gathers the endpoints of selected edges. Any other
            // nonzero mode collects nothing.
            byte scope = collector.getMode();
            int expectedScope = 4;
            GraphView boundsGraph;
            collect: {
               scopes: {
                  if(!gc) {
                     if(scope == expectedScope) {
                        boundsGraph = graph;
                        if(gc) {
                           break collect;
                        }
                        DataProvider2 selectedNodesKey = boundsGraph.getDataProvider(Layouter2.selectedNodesKey);
                        // Breaking out of scopes also skips the mode-2 check, so mode 4 without a
                        // selected-nodes provider leaves the list empty.
                        if(selectedNodesKey == null) {
                           break scopes;
                        }
                        Cursor2 nodeCursor = graph.nodes();
                        nodeLoop:
                        do {
                           if(!nodeCursor.hasCurrent()) {
                              break scopes;
                           }
                           boolean selected = selectedNodesKey.getBool(nodeCursor.current());
                           neighbors: {
                              if(!gc) {
                                 if(!selected) {
                                    break neighbors;
                                 }
                                 selectedNodes.add(nodeCursor.current());
                              }
                              // selected nodes also pull in their neighbors
                              Cursor2 edgeCursor = nodeCursor.current().neighbors();
                              // This runs only for a selected node, and its neighbors are added
                              // whether or not they are selected themselves.
                              while(edgeCursor.hasCurrent()) {
                                 selectedNodes.add(edgeCursor.current());
                                 edgeCursor.advance();
                                 if(gc) {
                                    continue nodeLoop;
                                 }
                                 if(gc) {
                                    break;
                                 }
                              }
                           }
                           nodeCursor.advance();
                        } while(!gc);
                     }
                     scope = collector.getMode();
                     expectedScope = 2;
                  }
                  if(scope == expectedScope) {
                     boundsGraph = graph;
                     if(gc) {
                        break collect;
                     }
                     DataProvider2 selectedEdgesKey = boundsGraph.getDataProvider(Layouter2.selectedEdgesKey);
                     // Adds both endpoints of each selected edge. Without a provider, nothing is
                     // collected.
                     if(selectedEdgesKey != null) {
                        EdgeCursor2 selectedEdgeCursor = graph.edges();
                        do {
                           if(!selectedEdgeCursor.hasCurrent()) {
                              break;
                           }
                           boolean selected = selectedEdgesKey.getBool(selectedEdgeCursor.current());
                           if(!gc && selected) {
                              selectedNodes.add(selectedEdgeCursor.current().source());
                              selectedNodes.add(selectedEdgeCursor.current().target());
                           }
                           selectedEdgeCursor.advance();
                        } while(!gc);
                     }
                  }
               }
               boundsGraph = graph;
            }

            Rectangle2D selectedRegion = Geometry.nodeBounds(boundsGraph, selectedNodes.cursor());
            // The margin is five times the router's minimum distance, but at least 50: a minimum
            // distance of 4 gives 50, and 20 gives 100. It is added on every side, so bounds (100,
            // 100, 200, 80) with margin 50 become (50, 50, 300, 180).
            double ghostDistance = Math.max(5 * collector.getMinimumDistance(), 50);
            selectedRegion.setFrame(selectedRegion.getX() - ghostDistance, selectedRegion
                    .getY() - ghostDistance, selectedRegion
                    .getWidth() + 2.0D * ghostDistance, selectedRegion
                    .getHeight() + 2.0D * ghostDistance);
            GraphEditor editor = new GraphEditor(graph);
            Set retainedNodes = new HashSet<>();
            // Edges go first so that retainedNodes holds the endpoints of every kept edge before
            // any node is tested. An edge crossing the region keeps both of its ends, even ones
            // far outside.
            EdgeCursor2 outerEdges = graph.edges();

            GraphView graphView;
            while(true) {
               if(outerEdges.hasCurrent()) {
                  Edge2 nextEdge = outerEdges.current();
                  graphView = graph;
                  if (gc) {
                     break;
                  }
                  if(!Geometry.edgeIntersectsRect(graphView, nextEdge, selectedRegion)) {
                     editor.removeEdge(nextEdge);
                  } else {
                     retainedNodes.add(nextEdge.source());
                     retainedNodes.add(nextEdge.target());
                  }

                  if(gc) {
                     editor.removeEdge(nextEdge);
                  }

                  outerEdges.advance();
                  if(gc) {
                     break;
                  }
               } else {
                  graphView = graph;
                  break;
               }
            }

            Cursor2 outerNodes = graphView.nodes();

            GraphView graphViewX;
            while(true) {
               if(outerNodes.hasCurrent()) {
                  Node2 nextNode = outerNodes.current();
                  graphViewX = graph;
                  if (gc) {
                     break;
                  }
                  NodeBounds nodeBounds = graphViewX.getNodeBounds(nextNode);
                  if(!gc) {
                     // A node stays if its box touches the widened region or it ends a kept edge.
                     if(!selectedRegion.intersects(nodeBounds.getX(), nodeBounds.getY(), nodeBounds.getWidth(), nodeBounds.getHeight()) && !retainedNodes.contains(nextNode)) {
                        editor.removeNode(nextNode);
                     }

                     outerNodes.advance();
                  }

                  if(!gc) {
                     continue;
                  }
               }

               graphViewX = graph;
               break;
            }

            // temporary frame nodes enclosing the selected region
            Node2 wallTop = graphViewX.createNode();
            // The first two nodes are 10-wide vertical bars just left and right of the region, and
            // the last two are 10-high horizontal bars just above and below it. Each bar is 20
            // longer than its side, so the bars meet at the corners.
            graph.setNodeSize(wallTop, 10.0D, selectedRegion.getHeight() + 20.0D);
            graph.setNodeLocation(wallTop, selectedRegion
                    .getX() - 10.0D, selectedRegion.getY() - 10.0D);
            Node2 wallRight = graph.createNode();
            graph.setNodeSize(wallRight, 10.0D, selectedRegion.getHeight() + 20.0D);
            graph.setNodeLocation(wallRight, selectedRegion
                    .getX() + selectedRegion.getWidth(), selectedRegion.getY() - 10.0D);
            Node2 wallBottom = graph.createNode();
            graph.setNodeSize(wallBottom, selectedRegion.getWidth() + 20.0D, 10.0D);
            graph.setNodeLocation(wallBottom, selectedRegion
                    .getX() - 10.0D, selectedRegion.getY() - 10.0D);
            Node2 wallLeft = graph.createNode();
            graph.setNodeSize(wallLeft, selectedRegion.getWidth() + 20.0D, 10.0D);
            graph.setNodeLocation(wallLeft, selectedRegion
                    .getX() - 10.0D, selectedRegion.getY() + selectedRegion.getHeight());
            // The bars are deleted directly on the graph, not through the editor, and only after
            // that is flushPending called.
            this.getCoreLayouter().layout(graph);
            graph.removeNode(wallTop);
            graph.removeNode(wallRight);
            graph.removeNode(wallBottom);
            graph.removeNode(wallLeft);
            editor.flushPending();
            return;
         }
         // No restriction applies, so the core layouter runs on the full graph.
         coreLayouter = this.getCoreLayouter();
         layoutGraph = graph;
      }
      coreLayouter.layout(layoutGraph);
   }

   /**
    * Sets the size threshold read by needsOuterRoute.
    */
   public void setSpacing(int gap) {
      this.spacing = gap;
   }

   public int getSpacing() {
      return this.spacing;
   }

   /**
    * Walks from the core layouter up through getParent() while each layouter is Terminator,
    * returning the first that is an OrthogonalEdgeRouter. The walk stops with null at the first layouter that is
    * not Terminator, even if that layouter is an OrthogonalEdgeRouter.
    */
   OrthogonalEdgeRouter getOrthogonalRouter() {
      boolean gc = Flags.gc;
      Layouter2 current = this.getCoreLayouter();

      Layouter2 layouter2;
      while(current instanceof Terminator) {
         layouter2 = current;
         if(!gc) {
            if(layouter2 instanceof OrthogonalEdgeRouter) {
               return (OrthogonalEdgeRouter)current;
            }

            layouter2 = ((Terminator)current).getParent();
         }

         current = layouter2;
         if(gc) {
            break;
         }
      }

      layouter2 = null;
      return (OrthogonalEdgeRouter)layouter2;
   }

   /**
    * True only when the mode is nonzero and nodeCount plus edgeCount reaches getSpacing(). With
    * 200, 150 nodes and 60 edges give 210 and qualify, while 120 and 70 give 190 and do not.
    */
   boolean needsOuterRoute(GraphView graphView, OrthogonalEdgeRouter collector) {
      boolean condition = Flags.gc;
      int selectionEffects = collector.getMode();
      if(!condition) {
         if(selectionEffects == 0) {
            return false;
         }

         selectionEffects = graphView.nodeCount() + graphView.edgeCount();
      }

      if(!condition) {
         if(selectionEffects < this.getSpacing()) {
            return false;
         }

         selectionEffects = 1;
      }

      return (selectionEffects & 1) != 0;
   }

}
