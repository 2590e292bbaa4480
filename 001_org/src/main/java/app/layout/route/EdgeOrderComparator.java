/*
 * Orders edges that meet at a common anchor node by one coordinate of each edge's far end, for
 * sorting edges around that node. Without an owner, the coordinate comes from node centers in a
 * GraphView. With an owner, it is the midpoint of the far end's RouteKey in owner.keyByNode. When
 * no key exists, it is instead a center coordinate of owner.leftNode if the far end is sourceNode,
 * else of owner.rightNode, with Y taken for a vertical direction and X otherwise.
 */
package app.layout.route;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.Node2;

import java.util.Comparator;

class EdgeOrderComparator implements Comparator{
   private final Node2 anchorNode;
   private final Node2 sourceNode;
   private final RouteKey patch;
   private final Flags owner;
   private GraphView view;

   /**
    * Keyed mode: owner must be non-null, and with Flags.gc clear direction must be non-null
    * whenever a far end has no route key, since isVertical() is then called on it.
    */
   EdgeOrderComparator(Flags collector, Node2 anchor, Node2 source, RouteKey direction) {
      owner = collector;
      anchorNode = anchor;
      sourceNode = source;
      patch = direction;
   }

   /**
    * Without an owner: each far end is placed at its center's Y when it lies more beside the anchor
    * than above or below it, else at its center's X.
    */
   EdgeOrderComparator(GraphView graph, Node2 anchor) {
      // Owner, source and direction stay null, so compare always takes the center-based branch and
      // uses only view and anchor.
      this(null, anchor, null, null);
      view = graph;
   }

   private double centerValue(Node2 far) {
      double dx = view.getNodeCenterX(far) - view.getNodeCenterX(anchorNode);
      double dy = view.getNodeCenterY(far) - view.getNodeCenterY(anchorNode);
      // Ties use Y: with the anchor center at (0,0), a far center at (4,4) gives dx = dy = 4 and
      // returns 4 (its Y), and a far center at (10,3) returns 3.
      return Math.abs(dx) >= Math.abs(dy) ? view.getNodeCenterY(far) : view.getNodeCenterX(far);
   }

   /**
    * Both arguments are cast to Edge2, so any other type fails with ClassCastException.
    */
   public int compare(Object firstObject, Object secondObject) {
      Node2 target;
      Edge2 firstEdge = (Edge2)firstObject;
      Edge2 secondEdge = (Edge2)secondObject;
      Node2 firstTarget = firstEdge.opposite(anchorNode);
      Node2 secondTarget = secondEdge.opposite(anchorNode);
      if (owner == null) {
         return Double.compare(centerValue(firstTarget), centerValue(secondTarget));
      }
      RouteKey firstEnd = (RouteKey)owner.keyByNode.get(firstTarget);
      RouteKey secondEnd = (RouteKey)owner.keyByNode.get(secondTarget);
      double firstValue;
      if(firstEnd == null) {
         // no route key yet: fall back to the center of the side node
         target = firstTarget;
         if (!Flags.gc) {
            target = target == sourceNode ? owner.leftNode : owner.rightNode;
         }
         Node2 protectorNode = target;
         if (!Flags.gc) {
            if(patch.isVertical()) {
               firstValue = owner.graphView.getNodeCenterY(protectorNode);
            } else {
               firstValue = owner.graphView.getNodeCenterX(protectorNode);
            }
         } else {
            firstValue = owner.graphView.getNodeCenterX(protectorNode);
         }
         if (Flags.gc) {
            firstValue = (firstEnd.getMin() + firstEnd.getMax()) * 0.5;
         }
      } else {
         // Midpoint of the key's range: min 20 and max 60 give 40.
         firstValue = (firstEnd.getMin() + firstEnd.getMax()) * 0.5;
      }
      double secondValue;
      if(secondEnd == null) {
         target = secondTarget;
         if(!Flags.gc) {
            target = target == sourceNode ? owner.leftNode : owner.rightNode;
         }
         Node2 protectorNode = target;
         if (!Flags.gc) {
            if(patch.isVertical()) {
               secondValue = owner.graphView.getNodeCenterY(protectorNode);
            } else {
               secondValue = owner.graphView.getNodeCenterX(protectorNode);
            }
         } else {
            secondValue = owner.graphView.getNodeCenterX(protectorNode);
         }
         if (Flags.gc) {
            secondValue = (secondEnd.getMin() + secondEnd.getMax()) * 0.5;
         }
      } else {
         secondValue = (secondEnd.getMin() + secondEnd.getMax()) * 0.5;
      }

      // With Flags.gc clear, these steps reduce to the sign of firstValue minus secondValue: 40
      // against 55 gives -1, 55 against 40 gives 1, and equal values give 0. If either value is
      // NaN, every test fails and the result ends as 0.
      int comparisonResult = firstValue > secondValue? 1:(firstValue == secondValue?0:-1);
      if (!Flags.gc) {
         if (comparisonResult > 0) {
            return 1;
         }
         comparisonResult = firstValue < secondValue?-1:(firstValue == secondValue?0:1);
      }
      if (!Flags.gc) {
         comparisonResult = comparisonResult < 0?-1:0;
      }
      return comparisonResult;
   }
}
