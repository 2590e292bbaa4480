/*
 * Builds a flow network in a separate graph to assign bends to the edges of a planar embedding,
 * hands it to a solver, and turns the solver's per-arc results into edge positions and order
 * strings. routeEdges creates the node map targets and runs process, either with the caller's bend
 * map or with a temporary one that it then applies to the graph. assignBends creates a source S
 * and a sink T, plus nodes for graph nodes, routes and faces, face-to-face arcs and a column of
 * left and right nodes around each eligible node. It records each arc's cost in assignedBends and
 * its number in a BendSpec, and it fills edge maps held by the instance. computeCost must follow
 * assignBends: it solves the network, reads those maps and then disposes them.
 */
package layout.kandinsky;

import app.util.AbstractDataMap;
import app.util.Stopwatch;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Cursor2;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.table.Walker;
import app.planar.PlanarFace;
import app.planar.FaceIterator;
import app.planar.BendMap;
import orthogonal.nodesplit.LayoutMode;

import java.util.ArrayList;

public class KandinskyLayouter extends Scheduler
{
  protected final static int KIND_NONE = -1;
  protected final static int KIND_A = 0;
  protected final static int KIND_B = 1;
  protected final static int KIND_C = 2;
  protected final static int KIND_D = 3;

  protected final static int KIND_E = 0;
  protected final static int KIND_F = 1;
  protected final static int KIND_G = 2;

  protected final static Integer DEFAULT_BENDS = new Integer(2);

  protected Storage2 edgeRoutes;
  /**
   * Default spacing answers 1 for every key. Unless setSpacing replaces it, that value is the cost
   * of the face-to-face arcs and of the label arcs in the columns.
   */
  protected DataProvider2 spacing = new AbstractDataMap()
  {
    public int getInt (Object key)
    {
      return 1;
    }
  };
  protected boolean compacted;
  /** Edge -&gt; link edge created for it in the flow network. */
  private EdgeMap2 crossings;
  /** Node -&gt; edge, filled while building the flow network. */
  private Storage2 targets;

  public static int instanceCounter = 0;

  /**
   * Bend map that routeEdges hands to process. When it is null, routeEdges uses a scratch map
   * instead and applies that map to the graph itself.
   */
  private EdgeMap2 bendMap;
  /**
   * Flags edges tied to a route at their source. assignBends derives a weight for each flagged
   * edge and may add a crossing link for it, and computeCost moves that link's result onto a
   * routed node's target edge.
   */
  private EdgeMap2 reverseBendMap;

  public void setBendMap (EdgeMap2 bm)
  {
    this.bendMap = bm;
  }

  public void setReverseBendMap (EdgeMap2 rbm)
  {
    this.reverseBendMap = rbm;
  }
  public void setSpacing (DataProvider2 spc)
  {
    this.spacing = spc;
  }
  /**
   * Maps nodes to LinkedObjectList values of EdgeRoute. assignBends casts the value for routed
   * nodes and, when this storage is set, for every other node too.
   */
  public void setEdgeRoutes (Storage2 bR)
  {
    this.edgeRoutes = bR;
  }
  public void setCompacted (boolean flag)
  {
    this.compacted = flag;
  }

  /**
   * targets is created before process and disposed after it returns, so it lives only for this
   * call; assignBends and computeCost both read and write it.
   */
  public void routeEdges ()
  {
    setActive(false);
    targets = context.createNodeMap();
    if (bendMap == null) {
      EdgeMap2 simpleBendMap = context.createEdgeMap();
      // With no caller map, bends are collected in a scratch map, applied for the edge at the
      // start of context.edges() and then the map is disposed.
      process(simpleBendMap);
      graph.applyMode(
              simpleBendMap,
              context.edges().current(),
              LayoutMode.DEFAULT);
      context.disposeEdgeMap(simpleBendMap);
    } else {
      process(bendMap);
    }
    context.disposeNodeMap(targets);
  }


  /**
   * Returns the total put on arcs leaving S: every supply arc adds its BendSpec number to result_,
   * while arcs into T add nothing. s_t receives S and T, and result receives one list of line-pair
   * BendSpecs per column node.
   */
  protected int assignBends (
          Graph2 source,
          EdgeMap2 assignedBends,
          ArrayList firstBends,
          Node2[] s_t,
          Storage2 nodeTexts, ArrayList result)
  {
    // These instance maps stay alive after the call and are disposed by computeCost. edgeNodes,
    // weights and halfNodes are local and are disposed at the end of this method.
    forwardEdges = context.createEdgeMap();
    backwardEdges = context.createEdgeMap();
    labels = context.createEdgeMap();
    reverseLabels = context.createEdgeMap();
    leftLabels = context.createEdgeMap();
    crossings = context.createEdgeMap();
    EdgeMap2 edgeNodes = context.createEdgeMap();
    BendMap nodePositions = graph.createFaceMap();
    nextEdges = source.createEdgeMap();
    previousEdges = source.createEdgeMap();
    Node2 S = source.createNode();
    nodeTexts.set(S, "S");
    Node2 T = source.createNode();
    nodeTexts.set(T, "T");
    s_t[0] = S;
    s_t[1] = T;
    int result_ = 0;
    EdgeMap2 weights = context.createEdgeMap();

    // weights of flagged edges, taken from the routes of their reverse edges
    if (reverseBendMap != null) {
      for (
              EdgeCursor2 ec = context.edges(); ec.hasCurrent(); ec.advance()) {
        Edge2 e = ec.current();
        if (reverseBendMap.getBool(e)) {
          LinkedObjectList hPos = (LinkedObjectList) edgeRoutes.get(e.source());
          Edge2 edge = graph.reverse(e);
          for (
                  Walker hPosIt = hPos.cursor(); hPosIt.hasCurrent(); hPosIt.advance()) {
            EdgeRoute hP = (EdgeRoute) hPosIt.currentValue();
            // Picks the route at e's source whose first edge is the reverse of e. Direction 0
            // gives weight 1, direction 2 gives weight 2 and any other direction gives 0; the
            // column loop maps 1, 2 and 0 to the right node, the left node and no gate.
            if (hP.nodeIterator().current() == edge) {
              int wn = hP.getDirection();
              if (wn == 0) {
                weights.setInt(e, 1);
              } else {
                wn = hP.getDirection();
                if (wn == 2) {
                  weights.setInt(e, 2);
                } else {
                  weights.setInt(e, 0);
                }
              }
            }
          }
        }
      }
    }

    // network nodes for the edges of nodes that have routes
    for (
            Cursor2 nc = context.nodes(); nc.hasCurrent(); nc.advance()) {
      Node2 N = nc.current();
      if (graph.hasRoutes(N)) {
        Edge2 secondEdge = null;
        Edge2 firstEdge = null;
        for (
                Walker posIt = ((LinkedObjectList) edgeRoutes.get(N)).cursor(); posIt.hasCurrent(); posIt.advance()) {
          EdgeRoute h = (EdgeRoute) posIt.currentValue();
          // When several routes have direction 0, the last one wins. firstEdge is its first edge,
          // and secondEdge is the edge cyclically after it.
          if (h.getDirection() == 0) {
            EdgeCursor2 ec = h.nodeIterator();
            firstEdge = ec.current();
            ec.cyclicNext();
            secondEdge = ec.current();
          }
        }
        // With no direction-0 route, each out edge gets its own node, fed from S with 1 and
        // counted in result_; temp has two slots, one per out edge.
        if (secondEdge == null) {
          Node2[] temp = new Node2[2];
          int idx = 0;
          for (
                  EdgeCursor2 ec = N.outEdges(); ec.hasCurrent(); ec.advance()) {
            Edge2 e = ec.current();
            temp[idx] = source.createNode();
            Edge2 prevE = source.createEdge(S, temp[idx]);
            assignedBends.set(prevE, zeroCost);
            firstBends.add(new BendSpec(prevE, 1));
            result_++;
            edgeNodes.set(e, temp[idx]);
            idx++;
          }
        } else {
          // Starting at secondEdge, the edge and the one after it in the embedding get nodes, and
          // only firstEdge's node is fed from S, with 2. The arc from the second node to the first
          // carries 1 and has no cost entry. targets keeps firstEdge for the crossing links and
          // for computeCost.
          Node2[] temp = new Node2[2];
          Edge2 e = secondEdge;
          for (int idx = 0; idx < 2; idx++) {
            temp[idx] = source.createNode();
            edgeNodes.set(e, temp[idx]);
            if (e == firstEdge) {
              Edge2 prevE = source.createEdge(S, temp[idx]);
              assignedBends.set(prevE, zeroCost);
              firstBends.add(new BendSpec(prevE, 2));
              result_ += 2;
            }
            e = graph.embedding().nextEdge(e);
          }
          Edge2 prevE = source.createEdge(temp[1], temp[0]);
          firstBends.add(new BendSpec(prevE, 1));
          targets.set(N, firstEdge);
        }
      }
    }

    // one network node for every other node
    for (
            Cursor2 nc = context.nodes(); nc.hasCurrent(); nc.advance()) {
      Node2 N = nc.current();
      if (!graph.hasRoutes(N)) {
        Node2 V = source.createNode();
        nodeTexts.set(V, "V(" + N + ")");
        // Four minus in-degree, reduced further by route surpluses. Without routes, in-degree 2
        // ends with an S arc of 2, and in-degree 5 ends with a T arc of 1.
        int free = 4 - N.inDegree();
        if (edgeRoutes != null) {
          for (
                  Walker posIt = ((LinkedObjectList) edgeRoutes.get(N)).cursor(); posIt.hasCurrent(); posIt.advance()) {
            EdgeRoute route = (EdgeRoute) posIt.currentValue();
            // Each route gets its own node P, joined to V in both directions at the route's width
            // cost.
            Node2 P = source.createNode();
            Edge2 inEdge = source.createEdge(P, V);
            assignedBends.setInt(inEdge, route.getWidth().intValue());
            firstBends.add(new BendSpec(inEdge, N.inDegree()));
            Edge2 outEdge = source.createEdge(V, P);
            assignedBends.setInt(outEdge, route.getWidth().intValue());
            firstBends.add(new BendSpec(outEdge, 3));
            // surplus is direction minus segment count. For example, 3 and 1 give 2: P is fed 2
            // from S and free drops by 2. A negative surplus drains to T instead.
            int surplus = route.getDirection() - route.getSegmentCount();
            free -= surplus;
            if (surplus > 0) {
              Edge2 supply = source.createEdge(S, P);
              assignedBends.set(supply, zeroCost);
              firstBends.add(new BendSpec(supply, surplus));
              result_ += surplus;
            } else if (surplus < 0) {
              Edge2 demand = source.createEdge(P, T);
              assignedBends.set(demand, zeroCost);
              firstBends.add(new BendSpec(demand, -surplus));
            }
            // all but the first edge of the route end at the route node
            EdgeCursor2 ec = route.nodeIterator();
            ec.advance();
            for (; ec.hasCurrent(); ec.advance()) {
              edgeNodes.set(ec.current(), P);
            }
          }
        }
        // Out edges not already claimed by a route node map to V.
        for (
                EdgeCursor2 ec = N.outEdges(); ec.hasCurrent(); ec.advance()) {
          Edge2 e = ec.current();
          Node2 current = (Node2) edgeNodes.get(e);
          if (current == null) {
            edgeNodes.set(e, V);
          }
        }
        if (free > 0) {
          Edge2 supply = source.createEdge(S, V);
          assignedBends.set(supply, zeroCost);
          firstBends.add(new BendSpec(supply, free));
          result_ += free;
        } else if (free < 0) {
          Edge2 demand = source.createEdge(V, T);
          assignedBends.set(demand, zeroCost);
          firstBends.add(new BendSpec(demand, -free));
        }
      }
    }

    // face nodes: small inner faces are fed from S, large inner faces and the outer face drain to T
    int fNum = 0;
    for (
            FaceIterator fIt = graph.faces(); fIt.ok(); fIt.next()) {
      PlanarFace face = fIt.face();
      Node2 F = source.createNode();
      nodeTexts.set(F, "F(" + fNum++ + ")");
      int size = face.edges().size();
      // An inner triangle gets an S arc of 1, and an inner hexagon a T arc of 2. Inner faces with
      // four edges get neither. The outer face never gets an S arc and always drains its size plus
      // four, e.g. 9 for five edges.
      if (size < 4) {
        if (graph.outerFace() != face) {
          Edge2 fE = source.createEdge(S, F);
          assignedBends.set(fE, zeroCost);
          firstBends.add(new BendSpec(fE, 4 - face.edges().size()));
          result_ += 4 - face.edges().size();
        }
      }
      size = face.edges().size();
      if (size > 4) {
        if (graph.outerFace() != face) {
          Edge2 fE = source.createEdge(F, T);
          assignedBends.set(fE, zeroCost);
          firstBends.add(new BendSpec(fE, face.edges().size() - 4));
        }
      }
      if (graph.outerFace() == face) {
        Edge2 fE = source.createEdge(F, T);
        assignedBends.set(fE, zeroCost);
        firstBends.add(new BendSpec(fE, face.edges().size() + 4));
      }
      nodePositions.set(face, F);
    }

    // edges between neighbouring faces and from the edge nodes to their faces
    for (
            FaceIterator fIt = graph.faces(); fIt.ok(); fIt.next()) {
      PlanarFace f = fIt.face();
      Node2 fN = (Node2) nodePositions.get(f);
      for (
              EdgeCursor2 ec = f.edges(); ec.hasCurrent(); ec.advance()) {
        Edge2 e = ec.current();
        // Each face edge e joins its face to the face of e's reverse at spacing cost, numbered
        // with the largest int; labels keeps this arc under e.
        Edge2 fe = source.createEdge(fN, (Node2) nodePositions.get(graph.faceOf(graph.reverse(e))));
        assignedBends.set(fe, new Integer(spacing.getInt(e)));
        labels.set(e, fe);
        firstBends.add(new BendSpec(fe, Integer.MAX_VALUE));
        // The node of e links into e's face at zero cost, numbered 0 when e's target is fixed and
        // 3 otherwise. computeCost reads the solver result of this arc as e's forward bends.
        Edge2 edgeToFace = source.createEdge((Node2) edgeNodes.get(e), fN);
        assignedBends.set(edgeToFace, zeroCost);
        if (graph.isFixed(e.target())) {
          firstBends.add(new BendSpec(edgeToFace, 0));
        } else {
          firstBends.add(new BendSpec(edgeToFace, 3));
        }
        forwardEdges.set(e, edgeToFace);
      }
    }

    // columns of left and right nodes around every remaining node
    EdgeMap2 halfNodes = context.createEdgeMap();
    ArrayList upAndDownEdges = new ArrayList();
    for (
            Cursor2 nc = context.nodes(); nc.hasCurrent(); nc.advance()) {
      Node2 N = nc.current();
      // Only nodes that are neither fixed nor routed get a column, and with onlyHighDegree only
      // those of in-degree above 4. All half nodes are made first because each ring step links to
      // the half nodes of two neighbouring edges.
      if (!needsBend(N) && (!onlyHighDegree || N.inDegree() > 4)) {
        EdgeCursor2 ec = N.outEdges();
        Edge2 realEdge;
        for (; ec.hasCurrent(); ec.advance()) {
          realEdge = ec.current();
          Node2 halfNode = source.createNode();
          Node2 edgeNode = (Node2) edgeNodes.get(realEdge);
          nodeTexts.set(halfNode, "H(" + N.index() + ","
                  + nodeTexts.get(nodePositions.get(graph.faceOf(realEdge))) + ")");
          halfNodes.set(realEdge, halfNode);
          Edge2 back = source.createEdge(halfNode, edgeNode);
          assignedBends.set(back, zeroCost);
          firstBends.add(new BendSpec(back, 1));
          backwardEdges.set(realEdge, back);
        }
        // The walk starts at the last out edge and steps back outDegree times, so each step pairs
        // an edge with the one before it and the final step returns to the start. With one out
        // edge, prevEdge and realEdge are the same edge.
        ec.toLast();
        realEdge = ec.current();

        Edge2 prevLabel = null;
        Edge2 prevRLabel = null;
        Edge2 firstLabel = null;
        Edge2 firstRLabel = null;
        ArrayList column = new ArrayList();
        for (int cnt = 0; cnt < N.outDegree(); cnt++) {
          ec.cyclicPrev();
          Edge2 prevEdge = realEdge;
          realEdge = ec.current();
          PlanarFace labN = graph.faceOf(realEdge);
          PlanarFace rlabN = graph.faceOf(prevEdge);

          Node2 leftNode = source.createNode();
          Node2 rightNode = source.createNode();
          upAndDownEdges.add(leftNode);
          upAndDownEdges.add(rightNode);
          nodeTexts.set(leftNode, "NC-L (" + prevEdge.source() + "," + N + ")");
          nodeTexts.set(rightNode, "NC-R (" + prevEdge.source() + "," + N + ")");

          int dist = spacing.getInt(prevEdge);
          // Flow on either label arc closes a corner next to realEdge to 0 degrees by a bend of
          // realEdge near N, so both arcs are kept for realEdge.
          Edge2 lab = source.createEdge((Node2) nodePositions.get(labN), leftNode);
          assignedBends.setInt(lab, dist);
          firstBends.add(new BendSpec(lab, 1));
          leftLabels.set(realEdge, lab);
          Edge2 rLab = source.createEdge((Node2) nodePositions.get(rlabN), rightNode);
          assignedBends.setInt(rLab, dist);
          firstBends.add(new BendSpec(rLab, 1));
          reverseLabels.set(realEdge, rLab);

          // The left node leads to prevEdge's half node and the right node to realEdge's.
          // labelEdge arcs chain forward through nextEdges, and rLabelEdge arcs chain the opposite
          // way.
          Edge2 labelEdge = source.createEdge(leftNode, (Node2) halfNodes.get(prevEdge));
          assignedBends.set(labelEdge, zeroCost);
          Edge2 rLabelEdge = source.createEdge(rightNode, (Node2) halfNodes.get(realEdge));
          assignedBends.set(rLabelEdge, zeroCost);
          if (prevLabel != null) {
            previousEdges.set(labelEdge, prevLabel);
            nextEdges.set(prevLabel, labelEdge);
          }
          if (prevRLabel != null) {
            nextEdges.set(rLabelEdge, prevRLabel);
            previousEdges.set(prevRLabel, rLabelEdge);
          }
          prevRLabel = rLabelEdge;
          prevLabel = labelEdge;
          if (firstRLabel == null) {
            firstRLabel = prevRLabel;
          }
          if (firstLabel == null) {
            firstLabel = prevLabel;
          }

          // The pair's two zero-cost arcs share one BendSpec with 1, kept both in firstBends and
          // in this node's column.
          BendSpec linePair = new BendSpec(1);
          linePair.add(rLabelEdge);
          linePair.add(labelEdge);
          firstBends.add(linePair);
          column.add(linePair);

          // A flagged prevEdge from a routed node gets a link into the gate only if that node took
          // the firstEdge branch and so has a targets entry. crossings keeps the link for the cost
          // pass and for computeCost.
          if (reverseBendMap != null) {
            if (reverseBendMap.getBool(prevEdge) && graph.hasRoutes(prevEdge.source())) {
              Node2 gate;
              int weight = weights.getInt(prevEdge);
              if (weight == 2) {
                gate = leftNode;
              } else if (weights.getInt(prevEdge) == 1) {
                gate = rightNode;
              } else if (weights.getInt(prevEdge) == 0) {
                gate = null;
              } else {
                throw new RuntimeException("Cannot assign kandinsky bend !!!!! " + prevEdge);
              }

              if (gate != null) {
                if (prevEdge != null && targets.get(prevEdge.source()) != null) {
                  Node2 linkSource = (Node2) edgeNodes.get(
                          graph.embedding().nextEdge((Edge2) targets.get(prevEdge.source())));
                  Edge2 link = source.createEdge(linkSource, gate);
                  assignedBends.setInt(link, dist);
                  firstBends.add(new BendSpec(link, 1));
                  crossings.set(prevEdge, link);
                }
              }
            }
          }
        }
        result.add(column);
        // close both chains into rings
        previousEdges.set(firstLabel, prevLabel);
        nextEdges.set(prevLabel, firstLabel);
        nextEdges.set(firstRLabel, prevRLabel);
        previousEdges.set(prevRLabel, firstRLabel);
      }
    }

    // costs of routes go to the forward edges and to the links of the node
    for (
            Cursor2 nc = context.nodes(); nc.hasCurrent(); nc.advance()) {
      Node2 N = nc.current();
      if (graph.hasRoutes(N)) {
        LinkedObjectList posList = (LinkedObjectList) edgeRoutes.get(N);
        // secondCost stays 1073741823 unless a route has direction 2; it then takes the width of
        // the last such route.
        int secondCost = 1073741823;
        for (
                Walker posIt = posList.cursor(); posIt.hasCurrent(); posIt.advance()) {
          EdgeRoute route = (EdgeRoute) posIt.currentValue();
          int routeCost = route.getWidth().intValue();
          EdgeCursor2 ec = route.nodeIterator();
          ec.advance();
          // The route's width replaces the zero cost of the forward arc of the route's second
          // edge.
          assignedBends.setInt((Edge2) forwardEdges.get(ec.current()), routeCost);
          if (route.getDirection() == 2) {
            secondCost = routeCost;
          }
        }
        for (
                EdgeCursor2 ec = N.outEdges(); ec.hasCurrent(); ec.advance()) {
          // Links were stored under the reverse of these out edges, so this lookup finds the ones
          // made in the column loop.
          Edge2 link = (Edge2) crossings.get(graph.reverse(ec.current()));
          if (link != null) {
            assignedBends.setInt(link, secondCost);
          }
        }
      }
    }

    // move the cost of a single outgoing edge onto the single incoming edge
    for (int idx = 0; idx < upAndDownEdges.size(); idx++) {
      Node2 N_ = (Node2) upAndDownEdges.get(idx);
      // Only left and right nodes with at most one arc each way are touched. A node with a
      // crossing link has in-degree 2 and is skipped.
      if (N_.inDegree() <= 1) {
        if (N_.outDegree() <= 1
                && assignedBends.getInt(N_.firstOutEdge()) > 0
                && assignedBends.getInt(N_.firstInEdge()) == 0) {
          assignedBends.setInt(N_.firstInEdge(), assignedBends.getInt(N_.firstOutEdge()));
          assignedBends.setInt(N_.firstOutEdge(), 0);
        }
      }
    }

    context.disposeEdgeMap(halfNodes);
    context.disposeEdgeMap(edgeNodes);
    context.disposeEdgeMap(weights);
    return result_;
  }
  
  protected double computeCost (Graph2 source, int maxLength,
                                EdgeMap2 segmentDirs, Node2[] S_T, ArrayList orderInformation,
                                ArrayList columnInfos, EdgeMap2 positions,
                                Storage2 nodeTexts)
  {
    Stopwatch timer = new Stopwatch();
    EdgeMap2 bends = source.createEdgeMap();
    double cost = -1.0;
    // solve gets S and T from S_T and the label chains from previousEdges and nextEdges, and fills
    // bends with one integer per network arc. Its return value is what computeCost returns.
    double result = solver.solve(source, S_T[0], S_T[1], segmentDirs, bends, maxLength,
                                 orderInformation, columnInfos, previousEdges, nextEdges);
    
    timer.stop();

    for (EdgeCursor2 ec = context.edges(); ec.hasCurrent(); ec.advance()) {
      Edge2 realEdge = ec.current();
      Edge2 revRealEdge = graph.reverse(ec.current());
      // The string lists six label flows around the edge, each marked '<' or '>' by the way the
      // bend turns along the edge: bends near the source, along the edge, near the target. Its
      // length adds to orderCost.
      StringBuffer iD = new StringBuffer();
      Object bend = leftLabels.get(realEdge);
      Object bendRev = reverseLabels.get(realEdge);
      // A label arc that is missing, because that end got no column, reads as 0.
      int borderB = ((bend == null) ? 0 : bends.getInt(bend));
      append(iD, ((bendRev == null) ? 0 : bends.getInt(bendRev)), '>');
      append(iD, borderB, '<');
      int borderA = bends.getInt(labels.get(realEdge));
      append(iD, bends.getInt(labels.get(revRealEdge)), '>');
      append(iD, borderA, '<');
      bend = leftLabels.get(revRealEdge);
      bendRev = reverseLabels.get(revRealEdge);
      int revBorderB = ((bend == null) ? 0 : bends.getInt(bend));
      int revBorderA = ((bendRev == null) ? 0 : bends.getInt(bendRev));
      append(iD, revBorderB, '>');
      append(iD, revBorderA, '<');
      orderCost += iD.length();

      positions.set(realEdge, iD.toString());
      // The position is forward bends minus backward bends plus one: 2 and 0 give 3, while 0 and 1
      // give 0. The backward arc is read only when needsBend is false for the target.
      int forwardSegmentBends = bends.getInt(forwardEdges.get(realEdge));
      int back = 0;
      if (!needsBend(realEdge.target())) {
        back = bends.getInt(backwardEdges.get(realEdge));
      }

      graph.setPosition(realEdge, forwardSegmentBends - back + 1);
    }
    for (
            Cursor2 nc = context.nodes(); nc.hasCurrent(); nc.advance()) {
      Node2 N = nc.current();
      if (graph.hasRoutes(N)) {
        for (
                EdgeCursor2 ec = N.outEdges(); ec.hasCurrent(); ec.advance()) {
          Edge2 edge = graph.reverse(ec.current());
          // For a flagged edge whose link got a positive result, that amount is added to the
          // position of N's targets edge. The order strings of the edge and its reverse are then
          // merged into the pair before it around N.
          if (reverseBendMap != null && reverseBendMap.getBool(edge)) {
            Edge2 revEdge = (Edge2) targets.get(N);
            Edge2 crossEdge = (Edge2) crossings.get(edge);
            if (crossEdge != null) {
              int pos = bends.getInt(crossEdge);
              if (pos > 0) {
                graph.setPosition(revEdge, graph.getPosition(revEdge) + pos);
                Edge2 oldRevPrev = graph.reverse(edge);
                String part1 = (String) positions.get(edge);
                String part1Plus = (String) positions.get(oldRevPrev);
                // the edge before the reverse edge around the node takes over both strings
                EdgeCursor2 beforeCursor = N.cursorAt(oldRevPrev);
                beforeCursor.cyclicPrev();
                Edge2 beforeEdge = beforeCursor.current();
                Edge2 beforeReverse = graph.reverse(beforeCursor.current());
                String part2 = (String) positions.get(beforeEdge);
                String part2Plus = (String) positions.get(beforeReverse);

                // For example, part1 '<' and part2 '>>' leave '<>>' on beforeEdge; emptying the
                // old strings keeps each mark in one place.
                positions.set(beforeEdge, part1 + part2);
                positions.set(beforeReverse, part2Plus + part1Plus);
                positions.set(edge, "");
                positions.set(oldRevPrev, "");
              }
            }
          }
        }
      }
    }
    // The strings of an edge and of its reverse read the same six arcs, so when the loop visits
    // both, their lengths are counted twice before this halving.
    orderCost /= 2;
    // These maps come from assignBends and are disposed here, so each computeCost needs a fresh
    // assignBends before it; targets is left for routeEdges to dispose.
    context.disposeEdgeMap(forwardEdges);
    context.disposeEdgeMap(backwardEdges);
    context.disposeEdgeMap(labels);
    context.disposeEdgeMap(reverseLabels);
    context.disposeEdgeMap(leftLabels);
    context.disposeEdgeMap(crossings);
    source.disposeEdgeMap(bends);
    return result;
  }



 /**
  * Fixed and routed nodes get no column in assignBends, and computeCost reads no backward arc for
  * edges ending at them.
  */
 private boolean needsBend (Node2 N)
 {
   return graph.isFixed(N) || graph.hasRoutes(N);
 }
}
