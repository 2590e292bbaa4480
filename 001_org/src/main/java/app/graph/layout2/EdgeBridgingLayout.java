/*
 * Runs a core layouter on a grouped graph with temporary edges added between nodes linked by a
 * partner id. canLayout and layout follow the same steps. They index the nodes by their
 * NODE_ID_KEY value, then create one edge from each node to the node whose id equals its
 * PARENT_ID_KEY value, then call the core layouter and remove those edges in creation order. When
 * the graph is not grouped, the call goes straight to the core layouter, and no state is kept
 * between calls.
 */
package app.graph.layout2;

import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.LayoutAlgorithm;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EdgeBridgingLayout extends LayoutAlgorithm {
   public static int counter;

   /**
    * Answers true when there is no core layouter. Otherwise it returns the core layouter's own
    * answer, asked while the partner edges exist, so it judges the same graph that layout would
    * hand it.
    */
   public boolean canLayout(GraphView view) {
      boolean skip = GroupPathTracker.skip;
      boolean result = true;
      if (GroupPathTracker.isGrouped((Graph2)view)) {
         Layouter2 layouter = this.getCoreLayouter();
         // With no core layouter on a grouped graph the answer is true, and no node is indexed and
         // no edge is created.
         if (layouter == null) {
            return result;
         }

         DataProvider2 idProvider = view.getDataProvider(DataKeys.NODE_ID_KEY);
         DataProvider2 partnerProvider = view.getDataProvider(DataKeys.PARENT_ID_KEY);
         // Ids are map keys, so when two nodes share an id, the node visited later replaces the
         // earlier one and partner edges point at it.
         Map nodesById = new HashMap();

         for(Cursor2 nodes = view.nodes(); nodes.hasCurrent(); nodes.advance()) {
            nodesById.put(idProvider.get(nodes.current()), nodes.current());
            if (skip) {
               return result;
            }

            if (skip) {
               break;
            }
         }

         // temporary edges between partner nodes, removed again afterwards
         ArrayList addedEdges = new ArrayList(view.edgeCount());

         for(Cursor2 cursor = view.nodes(); cursor.hasCurrent(); cursor.advance()) {
            Node2 node = cursor.current();
            Object partnerId = partnerProvider.get(node);
            if (skip) {
               break;
            }

            // An edge is made only when the partner id is non-null and names an indexed node. A
            // node whose partner id equals its own id gets an edge to itself.
            if (!skip && partnerId != null) {
               Node2 partner = (Node2)nodesById.get(partnerId);
               if (skip || partner != null) {
                  addedEdges.add(view.createEdge(node, partner));
               }
            }

            if (skip) {
               break;
            }
         }

         // The query runs with the extra edges in place, and the loop below takes them out again
         // before the result is returned.
         result &= layouter.canLayout(view);

         int index = 0;
         do {
            if (index >= addedEdges.size()) {
               return result;
            }

            view.removeEdge((Edge2)addedEdges.get(index));
            ++index;
         } while(!skip);
      }

      // Ungrouped graph: no core layouter gives true, otherwise the core layouter decides.
      Layouter2 layouter = this.getCoreLayouter();
      if (!skip && layouter == null) {
         return result;
      }

      return layouter.canLayout(view);
   }

   /**
    * Uses the same edge bridging as canLayout, but the core layouter places the nodes, and the
    * positions it assigns remain after the temporary edges are removed.
    */
   public void layout(GraphView view) {
      boolean skip = GroupPathTracker.skip;
      if (GroupPathTracker.isGrouped((Graph2)view)) {
         Layouter2 layouter = this.getCoreLayouter();
         if (layouter == null) {
            return;
         }

         DataProvider2 idProvider = view.getDataProvider(DataKeys.NODE_ID_KEY);
         DataProvider2 partnerProvider = view.getDataProvider(DataKeys.PARENT_ID_KEY);
         Map nodesById = new HashMap();

         for(Cursor2 nodes = view.nodes(); nodes.hasCurrent(); nodes.advance()) {
            nodesById.put(idProvider.get(nodes.current()), nodes.current());
            if (skip) {
               return;
            }

            if (skip) {
               break;
            }
         }

         // temporary edges between partner nodes, removed again after the layout
         ArrayList addedEdges = new ArrayList(view.edgeCount());

         for(Cursor2 cursor = view.nodes(); cursor.hasCurrent(); cursor.advance()) {
            Node2 node = cursor.current();
            Object partnerId = partnerProvider.get(node);
            if (skip) {
               break;
            }

            if (!skip && partnerId != null) {
               Node2 partner = (Node2)nodesById.get(partnerId);
               if (skip || partner != null) {
                  addedEdges.add(view.createEdge(node, partner));
               }
            }

            if (skip) {
               break;
            }
         }

         layouter.layout(view);

         int index = 0;
         do {
            if (index >= addedEdges.size()) {
               return;
            }

            view.removeEdge((Edge2)addedEdges.get(index));
            ++index;
         } while(!skip);
      }

      // Ungrouped graph: a single call to the core layouter, or nothing when there is none.
      Layouter2 layouter = this.getCoreLayouter();
      if (!skip && layouter == null) {
         return;
      }

      layouter.layout(view);
   }
}
