/*
 * Routes graph edges by breaking each one into a chain of routing steps and rewiring the workspace
 * and its span tree one step at a time. routeEdges walks a list of edges. Edges for which g()
 * holds go to collapseSelfLoop; all others get a sequence of routing edges from the
 * CostCalculator, which applyRoutes dispatches by type code 0 to 4. The step handlers share
 * mutable fields: currentEdge is the edge being routed, innerEdge is its leading piece, and
 * workList collects the pieces. Only splitOuterEdge creates workList, so a type 0 step has to
 * precede the others for each edge. When enabled is true, each step's returned edge is attached to
 * a face; when false, attachment is skipped and the calculator is discarded after every edge.
 */
package app.graph.routing;

import app.graph.constraints.ConstraintSet;
import app.graph.constraints.Face;
import app.graph.constraints.Vertex;
import app.planar.PlanarFace;
import app.table.CompositeRoute;
import app.table.Drawable2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;

public class EdgeRouter {
  /**
   * Every edit goes through this workspace; the constructor reads spanTree and constraints from it
   * once.
   */
  private Workspace graph;
  private Graph2 spanTree;
  private ConstraintSet constraints;
  private CostCalculator costCalculator;
  /**
   * Leading piece of the edge being routed. splitOuterEdge creates it, and the cross, diagonal and
   * merge steps replace it, so it carries state from one routing step to the next.
   */
  private Edge2 innerEdge;
  private Edge2 tempEdge;
  private Edge2 currentEdge;
  /**
   * When false, faces are never attached and routeEdges drops the calculator after each edge.
   */
  private boolean enabled = true;
  /**
   * Replaced by a new list in splitOuterEdge, so each routed edge collects its own pieces.
   */
  private Drawable2 workList;

  public static int counter;

  public EdgeRouter(Workspace graph) {
    this.graph = graph;
    this.spanTree = graph.d();
    this.constraints = graph.b();
  }

  public void processPending() {
    if (costCalculator != null) {
      costCalculator.a();
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Routes a single edge with attachment turned off, wrapping it in a one-element list for
   * routeEdges.
   */
  public static void routeEdge(Workspace graph, Edge2 e) {
    EdgeRouter router = new EdgeRouter(graph);
    router.enabled = false;
    router.routeEdges(new Drawable2(e));
    router.processPending();
  }

  /**
   * Builds a fresh calculator, fills the empty routes list through it, and applies those routes
   * only if the returned cost does not exceed the size of the list graph.d(e) gives. For example,
   * a cost of 3.0 against 4 entries applies the routes and returns true. A cost of 5.0 against 4
   * returns false and leaves the graph unchanged. Equal values still apply.
   */
  public static boolean tryRouteEdge(Workspace graph, Edge2 e) {
    Drawable2 routes = new Drawable2();
    Drawable2 original = graph.d(e);
    EdgeRouter router = new EdgeRouter(graph);
    router.costCalculator = new CostCalculator(graph);
    router.enabled = false;
    double minCost = router.costCalculator.a(e, routes);
    double originalCost = original.size();
    if (minCost > originalCost) {
      return false;
    } else {
      // Every step handler reads currentEdge's end nodes, so it has to be set before applyRoutes.
      router.currentEdge = e;
      router.applyRoutes(routes);
      router.processPending();
      return true;
    }
  }

  public void routeEdges(Drawable2 routes) {
    EdgeCursor2 ce = routes.l();
    while (ce.e()) {
      // The calculator is created lazily here because disabled mode clears it at the end of every
      // iteration.
      if (costCalculator == null) {
        costCalculator = new CostCalculator(graph);
      }
      Edge2 e = ce.a();
      currentEdge = e;

      // Edges where g() holds skip the calculator's routing list entirely.
      if (currentEdge.g()) {
        collapseSelfLoop(currentEdge);
      } else {
        // apply the routing edges computed between the edge's end nodes
        applyRoutes(costCalculator.a(currentEdge.e(), currentEdge.f()));
      }

      // In disabled mode, a() runs once per edge and the next edge starts with a new calculator.
      if (!enabled) {
        costCalculator.a();
        costCalculator = null;
      }

      ce.f();
    }
  }

  /**
   * Appends e and its k() partner to the list from graph.a(start). Only in enabled mode does it
   * attach e to the face found from that list's n() entry.
   */
  private void collapseSelfLoop(Edge2 e) {
    Node2 start = e.e();
    Edge2 backEdge = graph.k(e);
    Drawable2 innerRoutes = graph.a(start);
    innerRoutes.a(e);
    innerRoutes.a(backEdge);

    System.out.println("Selfloop");

    if (!enabled) {
      return;
    }

    Edge2 prev = innerRoutes.n();
    PlanarFace target = graph.b(prev);
    attachEdge(target, e);
  }

  /**
   * Each handler returns the edge to attach. An unknown type code throws, leaving steps handled
   * earlier in the list already applied.
   */
  private void applyRoutes(Drawable2 routes) {
    Edge2 upcomingEdge = null;
    EdgeCursor2 ce = routes.l();

    while (ce.e()) {
      Edge2 e = ce.a();
      int type = costCalculator.d(e);
      switch (type) {
        case 0:
          upcomingEdge = splitOuterEdge(e);
          break;
        case 1:
          upcomingEdge = splitInnerEdge(e);
          break;
        case 2:
          upcomingEdge = routeMergeEdge(e);
          break;
        case 3:
          upcomingEdge = routeCrossEdge(e);
          break;
        case 4:
          upcomingEdge = routeDiagonalEdge(e);
          break;
        default:
          throw new RuntimeException("Bad routing edge type!");
      }

      // the outer split yields no edge to attach
      if (enabled) {
        if (type != 0) {
          // The face is looked up from the e() end of the routing edge, not from the returned
          // edge.
          PlanarFace bend = costCalculator.a(e.e());

          attachEdge(bend, upcomingEdge);
        }
      }

      ce.f();
    }
  }

  /**
   * Creates innerEdge in the span tree from the current edge's e() end to its f() end. It inserts
   * that edge at the start node next to the edge found toward e.f(), then starts a new workList
   * with it. Returning null matches applyRoutes, which never attaches for type 0.
   */
  private Edge2 splitOuterEdge(Edge2 e) {
    innerEdge = spanTree.a(currentEdge.e(), currentEdge.f());
    // findEdgeBetween yields null when no matching edge exists, and that null is passed on
    // unchanged.
    Edge2 edgeBetween = findEdgeBetween(currentEdge.e(), e.f());

    graph.b(currentEdge.e(), edgeBetween, innerEdge);

    // creates a new drawable
    workList = new Drawable2();
    CompositeRoute route = workList.b(innerEdge);
    graph.a(innerEdge, route);
    graph.b(innerEdge, currentEdge);
    return null;

  }

  /**
   * Places innerEdge's k() partner at the current edge's f() end, next to the edge from that node
   * to e.e(). It then hands the collected workList to currentEdge and returns innerEdge for
   * attachment.
   */
  private Edge2 splitInnerEdge(Edge2 e) {
    tempEdge = graph.k(innerEdge);

    Edge2 edgeBetween = findEdgeBetween(currentEdge.f(), e.e());

    graph.b(currentEdge.f(), edgeBetween, tempEdge);

    graph.a(currentEdge, workList);
    return innerEdge;
  }

  /**
   * Re-ends innerEdge at eLeft and inserts its partner around eLeft. It then starts a new
   * innerEdge from eLeft to the current target, records it in workList, and returns the previous
   * innerEdge for attachment.
   */
  private Edge2 routeCrossEdge(Edge2 e) {
    Node2 eLeft = costCalculator.e(e);
    spanTree.a(innerEdge, innerEdge.e(), eLeft);
    tempEdge = graph.k(innerEdge);

    Edge2 prevToInnerEdge = nextEdgeAround(eLeft, tempEdge);


    graph.g(eLeft, prevToInnerEdge, tempEdge);


    Edge2 oldInnerEdge = innerEdge;
    innerEdge = spanTree.a(eLeft, currentEdge.f());
    Edge2 outerTmp = graph.i(prevToInnerEdge);

    // An edge from i() whose e() end is not eLeft is replaced by its c() counterpart before
    // serving as the insertion reference at eLeft.
    if (outerTmp.e() != eLeft) {
      outerTmp = graph.c(outerTmp);
    }
    graph.a(eLeft, outerTmp, innerEdge);
    graph.c(oldInnerEdge, innerEdge);
    CompositeRoute route = workList.b(innerEdge);
    graph.a(innerEdge, route);
    graph.b(innerEdge, currentEdge);
    return oldInnerEdge;
  }

  /**
   * Follows the same pattern as routeCrossEdge, except the partner and the new innerEdge are
   * placed relative to the edge found between eLeft and e.f().
   */
  private Edge2 routeDiagonalEdge(Edge2 e) {
    Node2 eLeft = costCalculator.e(e);
    spanTree.a(innerEdge, innerEdge.e(), eLeft);

    tempEdge = graph.k(innerEdge);

    Edge2 referenceEdge = findEdgeBetween(eLeft, e.f());

    Edge2 bwrapTmp = graph.i(referenceEdge);
    Edge2 backwardsWrappingEdge;
    if (bwrapTmp.e() != eLeft) {
      backwardsWrappingEdge = graph.c(bwrapTmp);
    } else {
      backwardsWrappingEdge = bwrapTmp;
    }
    graph.a(eLeft, backwardsWrappingEdge, tempEdge);

    Edge2 oldEdge = innerEdge;
    innerEdge = spanTree.a(eLeft, currentEdge.f());

    graph.g(eLeft, referenceEdge, innerEdge);

    CompositeRoute route = workList.b(innerEdge);
    graph.a(innerEdge, route);
    graph.b(innerEdge, currentEdge);

    graph.c(innerEdge, oldEdge);
    return oldEdge;
  }

  /**
   * Puts a new node on the edge pair the calculator chooses and replaces the pair with four edges
   * through that node. The parent and route bookkeeping moves onto the new edges, and the old pair
   * is released. Finally, innerEdge is ended at the new node and a new innerEdge continues from
   * there to the current edge's target.
   */
  private Edge2 routeMergeEdge(Edge2 e) {
    Edge2 mergeEdge = costCalculator.f(e);
    Edge2 twinEdge = graph.c(mergeEdge);

    Node2 left = mergeEdge.f();
    Node2 right = mergeEdge.e();
    Node2 newNode;

    boolean swap = false;

    Vertex vl = constraints.a(left);
    Vertex vr = constraints.a(right);

    Vertex cvl = vr;

    Face vlf = vl.a();

    // swap the end nodes when left's vertex points to right's vertex
    if (cvl == vlf) {
      swap = true;
      Node2 tmpNode = left;
      left = right;
      right = tmpNode;

      Vertex tmpV = vl;
      vl = vr;
      vr = tmpV;

      Edge2 tmpEdge = twinEdge;
      twinEdge = mergeEdge;
      mergeEdge = tmpEdge;
    }

    // After any swap, this test decides which vertex registers newNode: either vl itself or the
    // vertex vl.a() returns. In the second case, the cast throws if that object is not a Vertex.
    cvl = vl;
    vlf = vr.a();

    // edges between the new node and the two end nodes
    Edge2 leftToNew;
    Edge2 newToLeft;
    Edge2 newToRight;
    Edge2 rightToNew;

    if (cvl == vlf) {
      newNode = spanTree.f();
      graph.d(newNode);

      // register the new node with left's vertex
      vl.b(constraints.a(vl, newNode));

      // The two branches create the span-tree edges in opposite directions and take each partner
      // from k(), so all four of leftToNew, newToLeft, newToRight and rightToNew are set either
      // way.
      if (!graph.a(twinEdge)) {
        Edge2 leftOfParent = graph.h(twinEdge);
        Edge2 rightOfParent = graph.i(twinEdge);
        Edge2 parentEdge = graph.e(twinEdge);
        Drawable2 parentRoutes = graph.d(parentEdge);

        graph.C(parentEdge);

        leftToNew = spanTree.a(left, newNode);
        newToLeft = graph.k(leftToNew);
        newToRight = spanTree.a(newNode, right);
        rightToNew = graph.k(newToRight);

        graph.b(leftToNew, parentEdge);
        graph.b(newToRight, parentEdge);

        CompositeRoute route = parentRoutes.a(leftToNew, graph.j(twinEdge));
        graph.a(leftToNew, route);
        route = parentRoutes.a(newToRight, graph.j(twinEdge));
        graph.a(newToRight, route);

        parentRoutes.remove(twinEdge);
        graph.c(leftToNew, rightOfParent);
        // The neighbour is relinked to newToRight only if it exists and its i() is non-null.
        if (leftOfParent != null) {
          if (graph.i(leftOfParent) != null) {
            graph.c(leftOfParent, newToRight);
          }
        }
      } else {
        Edge2 leftOfParent = graph.g(mergeEdge);
        Edge2 rightOfParent = graph.i(mergeEdge);
        Edge2 parentEdge = graph.e(mergeEdge);
        Drawable2 parentRoutes = graph.d(parentEdge);

        graph.C(parentEdge);

        newToLeft = spanTree.a(newNode, left);
        leftToNew = graph.k(newToLeft);
        rightToNew = spanTree.a(right, newNode);
        newToRight = graph.k(rightToNew);

        graph.b(newToLeft, parentEdge);
        graph.b(rightToNew, parentEdge);

        CompositeRoute route = parentRoutes.a(rightToNew, graph.j(mergeEdge));
        graph.a(rightToNew, route);
        route = parentRoutes.a(newToLeft, graph.j(mergeEdge));
        graph.a(newToLeft, route);

        parentRoutes.remove(mergeEdge);
        graph.c(newToLeft, rightOfParent);
        if (leftOfParent != null) {
          if (graph.i(leftOfParent) != null) {
            graph.c(leftOfParent, rightToNew);
          }
        }
      }

      graph.c(left, twinEdge, leftToNew);
      graph.a(newNode).add(newToLeft);
      graph.c(right, mergeEdge, rightToNew);
      graph.a(newNode).add(newToRight);

      releaseEdge(twinEdge);
      releaseEdge(mergeEdge);

    } else {
      newNode = spanTree.f();
      graph.d(newNode);

      // register the new node with the vertex that left's vertex points to
      Vertex parentVertex = (Vertex) vl.a();
      parentVertex.b(constraints.a(parentVertex, newNode));

      if (!graph.a(twinEdge)) {
        leftToNew = spanTree.a(left, newNode);
        newToLeft = graph.k(leftToNew);
        newToRight = spanTree.a(newNode, right);
        rightToNew = graph.k(newToRight);

        Edge2 parentEdge = graph.e(twinEdge);
        Drawable2 parentRoutes;

        // With no parent edge, twinEdge itself becomes the parent: it gets a new route list
        // holding the two new pieces.
        if (parentEdge == null) {
          parentRoutes = new Drawable2();
          graph.a(twinEdge, parentRoutes);
          CompositeRoute route = parentRoutes.b(leftToNew);
          graph.a(leftToNew, route);
          route = parentRoutes.b(newToRight);
          graph.a(newToRight, route);
          graph.b(leftToNew, twinEdge);
          graph.b(newToRight, twinEdge);
          graph.C(twinEdge);
        } else {
          graph.C(parentEdge);
          parentRoutes = graph.d(parentEdge);

          Edge2 leftOfParent = graph.h(twinEdge);
          Edge2 rightOfParent = graph.g(twinEdge);

          CompositeRoute route = parentRoutes.a(leftToNew, graph.j(twinEdge));
          graph.a(leftToNew, route);
          route = parentRoutes.a(newToRight, graph.j(twinEdge));
          graph.a(newToRight, route);
          parentRoutes.remove(twinEdge);
          graph.b(leftToNew, parentEdge);
          graph.b(newToRight, parentEdge);

          //replace edges
          if (leftOfParent != null) {
            // A neighbour is relinked only if its i() still points at the edge being replaced.
            if (graph.i(leftOfParent) == twinEdge) {
              graph.c(leftOfParent, newToRight);
            }
          }

          if (rightOfParent != null) {
            if (graph.i(rightOfParent) == twinEdge) {
              graph.c(rightOfParent, leftToNew);
            }
          }
        }
      } else {
        rightToNew = spanTree.a(right, newNode);
        newToRight = graph.k(rightToNew);
        newToLeft = spanTree.a(newNode, left);
        leftToNew = graph.k(newToLeft);

        Edge2 parentEdge = graph.e(mergeEdge);
        Drawable2 parentRoutes;

        if (parentEdge == null) {
          parentRoutes = new Drawable2();
          graph.a(mergeEdge, parentRoutes);
          CompositeRoute route = parentRoutes.b(rightToNew);
          graph.a(rightToNew, route);
          route = parentRoutes.b(newToLeft);
          graph.a(newToLeft, route);
          graph.b(rightToNew, mergeEdge);
          graph.b(newToLeft, mergeEdge);
          graph.C(mergeEdge);
        } else {
          graph.C(parentEdge);
          parentRoutes = graph.d(parentEdge);

          Edge2 leftOfParent = graph.h(mergeEdge);
          Edge2 rightOfParent = graph.g(mergeEdge);

          CompositeRoute route = parentRoutes.a(rightToNew, graph.j(mergeEdge));
          graph.a(rightToNew, route);
          route = parentRoutes.a(newToLeft, graph.j(mergeEdge));
          graph.a(newToLeft, route);
          parentRoutes.remove(mergeEdge);
          graph.b(rightToNew, parentEdge);
          graph.b(newToLeft, parentEdge);

          //replace edges
          if (leftOfParent != null) {
            if (graph.i(leftOfParent) == mergeEdge) {
              graph.c(leftOfParent, newToLeft);
            }
          }

          if (rightOfParent != null) {
            if (graph.i(rightOfParent) == mergeEdge) {
              graph.c(rightOfParent, rightToNew);
            }
          }
        }
      }

      graph.c(left, twinEdge, leftToNew);
      graph.a(newNode).add(newToLeft);
      graph.c(right, mergeEdge, rightToNew);
      graph.a(newNode).add(newToRight);

      releaseEdge(twinEdge);
      releaseEdge(mergeEdge);
    }

    // Each merge step calls C on currentEdge once the node insertion is complete.
    graph.C(currentEdge);

    // retarget innerEdge to the new node and continue the current edge from there
    spanTree.a(innerEdge, innerEdge.e(), newNode);

    Edge2 upcomingEdge = innerEdge;
    Edge2 temp = graph.k(innerEdge);
    // Without a swap, the old innerEdge's partner goes next to newToRight and the new innerEdge
    // next to newToLeft; a swap reverses both placements.
    if (swap) {
      graph.a(newNode, newToLeft, temp);
    } else {
      graph.a(newNode, newToRight, temp);
    }

    if (swap) {
      innerEdge = spanTree.a(newNode, currentEdge.f());
      graph.a(newNode, newToRight, innerEdge);
    } else {
      innerEdge = spanTree.a(newNode, currentEdge.f());
      graph.a(newNode, newToLeft, innerEdge);
    }

    graph.b(innerEdge, currentEdge);
    CompositeRoute route1 = workList.b(innerEdge);
    graph.a(innerEdge, route1);

    return upcomingEdge;
  }

  /**
   * Starts from l(e) and follows l() until it reaches an edge whose e() is node. The loop has no
   * bound, so it ends only if such an edge is in that chain.
   */
  private Edge2 nextEdgeAround(Node2 node, Edge2 e) {
    Edge2 before = graph.l(e);
    Edge2 result;

    while (before.e() != node) {

      result = graph.l(before);
      before = result;
    }
    result = before;

    return result;
  }

  /**
   * Scans the edges from the cursor obtained for v2 and returns the first one whose e() is v1, or
   * null if none matches. For example, with candidates whose e() ends are x, v1, y, the second
   * edge is returned.
   */
  private Edge2 findEdgeBetween(Node2 v1, Node2 v2) {
    Edge2 result = null;
    EdgeCursor2 ce = costCalculator.a(v2).a();
    while (ce.e()) {
      if (ce.a().e() == v1) {
        result = ce.a();
        break;
      }
      ce.f();
    }
    return result;
  }

  /**
   * Whether e()'s f() node passes graph.e decides which face-producing call runs. The resulting
   * array goes back to the calculator along with the original face.
   */
  private void attachEdge(PlanarFace bend, Edge2 e) {
    Node2 node = e.f();

    PlanarFace[] bends;
    if (graph.e(node)) {
      bends = graph.a(bend, e, node);
    } else {
      bends = graph.a(bend, e);
    }

    costCalculator.a(bend, bends);
  }

  /**
   * The result of graph.n decides which of two span-tree calls is made for the edge.
   */
  private void releaseEdge(Edge2 mergeEdge) {
    if (graph.n(mergeEdge)) {
      spanTree.a(mergeEdge);
    } else {
      spanTree.f(mergeEdge);
    }
  }

  protected void printOuterEdges(Node2 line) {
    Drawable2 outerRoutes = graph.a(line);
    System.out.println("OuterEdges[" + line + "]" + outerRoutes);
  }

  protected void printInnerEdges(Node2 line) {
    Drawable2 innerRoutes = graph.b(line);
    System.out.println("InnerEdges[" + line + "]" + innerRoutes);
  }
}
