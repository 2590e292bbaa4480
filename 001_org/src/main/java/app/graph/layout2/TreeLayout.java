/*
 * Lays out a grouped graph level by level with a wrapped layouter. For each group in the tracker's
 * group list, the layouter runs, the group is sized and placed to the bounds of its children, and
 * its corner is stored; one more run handles the root level. Around every run, reattachEndpoints
 * redirects certain edges at a group's proxy and core nodes onto the group, and restoreEndpoints
 * puts them back. At the end, shiftSubtree moves each group's content and bends by how far the
 * group moved since it was fitted, then the fixed endpoints and the removed data providers are
 * restored.
 */
package app.graph.layout2;

import app.geometry.Point2;
import app.layout.Anchor;
import app.layout.EdgeRealizer2;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.LayoutAlgorithm;
import app.layout.NodeBounds;
import app.layout.PortKeys;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.ListCell;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.GraphChangeTracker;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The instance fields hold working state for one grouped layout call: initMaps recreates the maps,
 * and the offsets storage and the edge map are disposed before layout returns.
 */
public class TreeLayout extends LayoutAlgorithm {
   /**
    * Holds, per group node, its top-left corner (getX/getY) taken right after the group was
    * fitted to its content. The difference from its final corner is how far its content must
    * follow. Example: stored (100,50), final (130,40), so the content moves by (30,-10).
    */
   private Storage2 offsets;
   /**
    * Edges whose bends shiftSubtree has already moved. It exists only during that pass, so an
    * edge's bends move at most once even when the edge is reached from both ends or from a nested
    * group.
    */
   private EdgeMap2 markedEdges;
   /**
    * Gives a group's new rectangle from the group and its child chain, and layout uses its width,
    * height and corner as the group's frame.
    */
   private BoundsProvider boundsProvider;
   /**
    * Hold the idKey (A), partnerKey (B) and bendKey (C) providers while saveKeys has them removed
    * from the view.
    */
   private DataProvider2 savedKeyA;
   private DataProvider2 savedKeyB;
   private DataProvider2 savedKeyC;
   /**
    * Maps an edge to its original source node, for edges whose source reattachEndpoints moved onto
    * a group; restoreEndpoints reads each entry back and then empties the map.
    */
   private Map sourceEndpoints;
   /**
    * Mirror of sourceEndpoints for edges whose target was moved onto a group.
    */
   private Map targetEndpoints;
   /**
    * These hold the source and target points of edges whose port anchor is active, recorded before
    * any layout and written back at the end.
    */
   private Map sourceBends;
   private Map targetBends;
   /**
    * Port anchor providers read in initMaps. When one is absent, saveBends treats that end of
    * every edge as not fixed.
    */
   private DataProvider2 sourcePortKey;
   private DataProvider2 targetPortKey;
   public static int counter;

   /**
    * With no layouter, a grouped layout still sizes each group to its children, but no layouter
    * runs and no content is shifted.
    */
   public TreeLayout() {
      this((Layouter2)null, new DefaultBoundsProvider());
   }

   public TreeLayout(Layouter2 layouter) {
      this(layouter, new DefaultBoundsProvider());
   }

   public TreeLayout(Layouter2 layouter, BoundsProvider boundsProvider) {
      this.setLayouter(layouter);
      this.boundsProvider = boundsProvider;
   }

   /**
    * Accepts any non-null view, without asking whether the wrapped layouter could handle it.
    */
   public boolean canLayout(GraphView view) {
      return view != null;
   }

   public void layout(GraphView view) {
      boolean skip = GroupPathTracker.skip;
      Layouter2 layouter = this.getLayouter();
      if (GroupPathTracker.isGrouped((Graph2)view)) {
         GroupPathTracker tracker = new GroupPathTracker(view);
         this.initMaps(view);
         // The partner and id providers are fetched before saveKeys removes them from the view,
         // and are used from these locals from then on.
         DataProvider2 partnerProvider = view.getDataProvider(DataKeys.partnerKey);
         GraphChangeTracker changeTracker = new GraphChangeTracker(view, partnerProvider);
         DataProvider2 idProvider = view.getDataProvider(DataKeys.idKey);
         if (!skip) {
            if (layouter != null) {
               // Offsets are needed only when a layouter may move groups after they are fitted, so
               // no storage is made without one.
               this.offsets = view.createStorage();
            }

            // Fixed endpoints are captured before any layout runs, so restoreBends can reinstate
            // the original points at the end.
            this.saveKeys(view);
            this.saveBends(view);
         }

         // each group is laid out on its own and then resized to the bounds of its content
         ListCell cell = tracker.getGroupInfo(tracker.getRoot()).getHead();
         while(true) {
            if (cell != null) {
               Node2 node = (Node2)cell.getValue();
               if (!skip) {
                  if (tracker.isGroup(node)) {
                     // The change tracker receives the group's id value, not the node. The root
                     // level below instead passes the partner value of its first child.
                     changeTracker.detach(idProvider.get(node));
                     if (layouter != null) {
                        // Edges are redirected onto groups only for the length of the layouter
                        // call and the sizing step, and restoreEndpoints returns their ends before
                        // the next group is handled.
                        this.reattachEndpoints(view, tracker);
                        layouter.layout(view);
                     }

                     Rectangle2D bounds = this.boundsProvider.computeBounds(view, node, tracker.getChain(node));
                     view.resetNodeBounds(node);
                     view.setNodeSize(node, bounds.getWidth(), bounds.getHeight());
                     view.setNodeLocation(node, bounds.getX(), bounds.getY());
                     if (layouter != null) {
                        NodeBounds nodeBounds = view.getNodeBoundsValue(node);
                        // Stored right after the group is placed, so getOffset for this group
                        // reads (0,0) until a later layout moves it.
                        this.offsets.set(node, new Point2D.Double(nodeBounds.getX(), nodeBounds.getY()));
                        this.restoreEndpoints(view, tracker);
                     }
                  }

                  cell = cell.getLeft();
               }

               if (!skip) {
                  continue;
               }
            }

            // Root key: the partner value of the root chain's first node, or null when the chain
            // is missing or empty.
            NodeList2 rootChildren = tracker.getChain(tracker.getRoot());
            Object rootKey = rootChildren;
            if (!skip) {
               if (rootChildren == null) {
                  rootKey = null;
               } else if (rootChildren.size() > 0) {
                  rootKey = partnerProvider.get(rootChildren.first());
               } else {
                  rootKey = null;
               }
            }

            changeTracker.detach(rootKey);
            if (!skip) {
               if (layouter != null) {
                  this.reattachEndpoints(view, tracker);
                  layouter.layout(view);
                  this.restoreEndpoints(view, tracker);
               }

               changeTracker.clearBuffers();
            }

            if (layouter != null) {
               this.markedEdges = view.createEdgeMap();
               // Starts at the root with zero shift, so top-level nodes stay where the last layout
               // put them and each group passes its own displacement down to its content.
               this.shiftSubtree(view, tracker, tracker.getRoot(), 0.0D, 0.0D);
               view.disposeEdgeMap(this.markedEdges);
               this.markedEdges = null;
            }

            // Setup is undone here: fixed endpoints come first, then the removed providers.
            // Clearing the offsets field afterwards makes getOffset and computeShift see no
            // offsets.
            this.restoreBends(view);
            this.restoreKeys(view);
            view.disposeStorage(this.offsets);
            this.offsets = null;
            tracker.release();
            if (skip) {
               break;
            }

            return;
         }
      }

      // Ungrouped graph: a single pass of the layouter, or nothing when there is none.
      if (!skip && layouter == null) {
         return;
      }

      layouter.layout(view);
   }

   // moves the children of the group and the bends of their edges by the given offset
   private void shiftSubtree(GraphView view, GroupPathTracker tracker, Node2 group, double dx, double dy) {
      boolean skip = GroupPathTracker.skip;
      ListCell cell = tracker.getChain(group).head();
      childLoop:
      while(cell != null) {
         Node2 child = (Node2)cell.getValue();
         NodeBounds bounds = view.getNodeBoundsValue(child);
         // Every child moves by the displacement passed in, whether it is a group or not; in the
         // root pass dx and dy are zero.
         bounds.setPosition(bounds.getX() + dx, bounds.getY() + dy);
         EdgeCursor2 edges = child.edgeCursor();
         while(true) {
            boolean hasEdge = edges.hasNext();
            edgeLoop:
            while(true) {
               childDone: {
                  GroupPathTracker owner;
                  Node2 node;
                  groupEdges: {
                     boolean flag;
                     ownEdges: {
                        if (hasEdge) {
                           Edge2 edge = edges.current();
                           if (!skip) {
                              flag = this.markedEdges.getBool(edge);
                              if (skip) {
                                 break ownEdges;
                              }

                              if (!flag) {
                                 Node2 opposite = edge.opposite(child);
                                 if (!skip) {
                                    // A child's edge follows it when the other end has the same
                                    // parent group, or when findEdge links that end to the child's
                                    // parent. Edges that fail this test stay unmarked and can
                                    // still be shifted from another visit.
                                    if (tracker.getParent(opposite) == group || tracker.findEdge(opposite, tracker.getParent(child)) != null) {
                                       this.shiftBends(view, edge, dx, dy);
                                       this.markedEdges.setBool(edge, true);
                                    }
                                 } else {
                                    this.markedEdges.setBool(edge, true);
                                 }
                              }

                              edges.advance();
                           }

                           if (!skip) {
                              break;
                           }
                        }

                        owner = tracker;
                        node = child;
                        if (skip) {
                           break groupEdges;
                        }

                        flag = owner.isGroup(node);
                     }

                     if (!flag) {
                        break childDone;
                     }

                     owner = tracker;
                     node = child;
                  }

                  // For a group child, edges at its proxy node and then at its core node are
                  // shifted when findEdge links neither end to the other end's parent.
                  edges = owner.getProxy(node).edgeCursor();
                  while(true) {
                     boolean check = false;
                     int state;
                     proxyDone: {
                        if (edges.hasNext()) {
                           Edge2 edge = edges.current();
                           if (!skip) {
                              check = this.markedEdges.getBool(edge);
                              if (skip) {
                                 state = 1;
                                 break proxyDone;
                              }

                              if (!check) {
                                 Node2 source = edge.source();
                                 Node2 target = edge.target();
                                 if (!skip) {
                                    if (tracker.findEdge(source, tracker.getParent(target)) == null && tracker.findEdge(target, tracker.getParent(source)) == null) {
                                       this.shiftBends(view, edge, dx, dy);
                                       this.markedEdges.setBool(edge, true);
                                    }

                                    edges.advance();
                                 }
                              } else {
                                 edges.advance();
                              }
                           }

                           if (!skip) {
                              continue;
                           }
                        }

                        // Proxy edges are done, so the same test now runs over the edges of the
                        // child's core node.
                        edges = tracker.getCoreNode(child).edgeCursor();
                        state = 0;
                     }

                     while(true) {
                        if (state != 0) {
                           if (check) {
                              Edge2 edge = edges.current();
                              if (!skip) {
                                 hasEdge = this.markedEdges.getBool(edge);
                                 if (skip) {
                                    continue edgeLoop;
                                 }

                                 if (!hasEdge) {
                                    Node2 source = edge.source();
                                    Node2 target = edge.target();
                                    if (!skip) {
                                       if (tracker.findEdge(source, tracker.getParent(target)) == null && tracker.findEdge(target, tracker.getParent(source)) == null) {
                                          this.shiftBends(view, edge, dx, dy);
                                          this.markedEdges.setBool(edge, true);
                                       }

                                       edges.advance();
                                    }
                                 } else {
                                    edges.advance();
                                 }
                              }

                              if (!skip) {
                                 state = 0;
                                 continue;
                              }
                           }

                           // Nested content follows the child's total move: its corner now, after
                           // this call's dx, dy, minus the corner stored when it was fitted.
                           // Example: fitted at (100,50), placed by the root layout at (130,40),
                           // then shifted by (5,5) to (135,45), so its children move by (35,-5).
                           Point2D.Double origin = (Point2D.Double)this.offsets.get(child);
                           this.shiftSubtree(view, tracker, child, bounds.getX() - origin.x, bounds.getY() - origin.y);
                           break;
                        }

                        check = edges.hasNext();
                        state = 1;
                     }

                     break;
                  }
               }

               // Children are walked from head to tail through getRight.
               cell = cell.getRight();
               if (skip) {
                  return;
               }

               continue childLoop;
            }
         }
      }
   }

   /**
    * Adds the offset to every bend of the edge's realizer; an edge without bends is left
    * unchanged.
    */
   private void shiftBends(GraphView view, Edge2 edge, double dx, double dy) {
      boolean skip = GroupPathTracker.skip;
      EdgeRealizer2 realizer = view.getEdgeRealizer(edge);
      int index = 0;

      while(index < realizer.bendCount()) {
         Point2 bend = realizer.getBend(index);
         realizer.setBend(index, bend.x + dx, bend.y + dy);
         ++index;
         if (skip) {
            break;
         }
      }

   }

   public BoundsProvider getBoundsProvider() {
      return this.boundsProvider;
   }

   public void setBoundsProvider(BoundsProvider boundsProvider) {
      this.boundsProvider = boundsProvider;
   }

   /**
    * The three providers are kept in fields and taken off the view. restoreKeys must run before
    * the view is handed back, which layout does at its end.
    */
   private void saveKeys(GraphView view) {
      this.savedKeyC = view.getDataProvider(DataKeys.bendKey);
      this.savedKeyA = view.getDataProvider(DataKeys.idKey);
      this.savedKeyB = view.getDataProvider(DataKeys.partnerKey);
      view.removeDataProvider(DataKeys.bendKey);
      view.removeDataProvider(DataKeys.idKey);
      view.removeDataProvider(DataKeys.partnerKey);
   }

   private void restoreKeys(GraphView view) {
      view.setDataProvider(DataKeys.bendKey, this.savedKeyC);
      view.setDataProvider(DataKeys.idKey, this.savedKeyA);
      view.setDataProvider(DataKeys.partnerKey, this.savedKeyB);
   }

   /**
    * An end is recorded only when its port provider exists and isFixed reports an active anchor,
    * and the value kept is the current source or target point.
    */
   private void saveBends(GraphView view) {
      boolean skip = GroupPathTracker.skip;

      for(EdgeCursor2 edges = view.edgeCursor(); edges.hasNext(); edges.advance()) {
         Edge2 edge = edges.current();
         if (!skip) {
            if (this.sourcePortKey != null && this.isFixed(edge, this.sourcePortKey)) {
               this.sourceBends.put(edge, view.getSourcePoint(edge));
            }

            if (this.targetPortKey != null && this.isFixed(edge, this.targetPortKey)) {
               this.targetBends.put(edge, view.getTargetPoint(edge));
            }
         }

         if (skip) {
            break;
         }
      }

   }

   /**
    * A saved point is written back only when the current one compares unequal, so ends that did
    * not move get no setter call.
    */
   private void restoreBends(GraphView view) {
      boolean skip = GroupPathTracker.skip;

      for(EdgeCursor2 edges = view.edgeCursor(); edges.hasNext(); edges.advance()) {
         Edge2 edge = edges.current();
         Point2 saved = (Point2)this.sourceBends.get(edge);
         if (!skip) {
            if (saved != null && view.getSourcePoint(edge).compareTo(saved) != 0) {
               view.setSourcePoint(edge, saved);
            }

            saved = (Point2)this.targetBends.get(edge);
            if (saved != null && view.getTargetPoint(edge).compareTo(saved) != 0) {
               view.setTargetPoint(edge, saved);
            }
         } else if (saved != null) {
            view.setTargetPoint(edge, saved);
         }

         if (skip) {
            break;
         }
      }

   }

   /**
    * Fresh maps on every grouped layout, so entries from an earlier run never carry over.
    */
   private void initMaps(GraphView view) {
      this.sourceEndpoints = new HashMap();
      this.targetEndpoints = new HashMap();
      this.sourceBends = new HashMap();
      this.targetBends = new HashMap();
      this.sourcePortKey = view.getDataProvider(PortKeys.sourcePortKey);
      this.targetPortKey = view.getDataProvider(PortKeys.targetPortKey);
   }

   /**
    * For every group, an edge at its proxy node gets its target moved to the group, and an edge at
    * its core node gets its source moved to the group. This happens when the far end has a
    * non-null getEnd, or when findEdge finds such a node under the group's parent. The old end is
    * saved, and the kept end's port gains the summed ancestor offsets from the old end up to the
    * group, which restoreEndpoints subtracts again.
    */
   private void reattachEndpoints(GraphView view, GroupPathTracker tracker) {
      boolean skip = GroupPathTracker.skip;
      Cursor2 nodes = view.nodeCursor();
      while(nodes.hasNext()) {
         Node2 group = nodes.current();
         if (!skip) {
            if (tracker.isGroup(group)) {
               EdgeCursor2 edges = tracker.getProxy(group).edgeCursor();
               edgeLoop:
               while(true) {
                  Edge2 edge = null;
                  Node2 end = null;
                  Node2 self = null;
                  int state;
                  if (edges.hasNext()) {
                     edge = edges.current();
                     if (!skip) {
                        end = edge.target();
                        self = group;
                        state = 0;
                     } else {
                        state = 1;
                     }
                  } else {
                     state = 2;
                  }

                  while(true) {
                     int coreState;
                     switch (state) {
                        case 0:
                           if (!skip) {
                              proxyEdge: {
                                 // Edges whose target already is the group are left alone.
                                 if (end != self) {
                                    Node2 candidate = edge.source();
                                    if (!skip) {
                                       // Direct case: the old target is saved and the source port
                                       // gets the shift measured from that target. When getPath is
                                       // null the edge's route is removed.
                                       if (candidate.getEnd() != null) {
                                          this.targetEndpoints.put(edge, edge.target());
                                          Point2 port = view.getSourcePort(edge);
                                          Point2 shift = this.computeShift(view, tracker, edge.target(), group);
                                          view.setEdgeEnds(edge, edge.source(), group);
                                          view.setSourcePort(edge, new Point2(port.x + shift.x, port.y + shift.y));
                                          if (skip) {
                                             state = 1;
                                             continue;
                                          }

                                          if (edge.getPath() != null) {
                                             break proxyEdge;
                                          }

                                          view.removeRoute(edge);
                                          if (!skip) {
                                             break proxyEdge;
                                          }
                                       }

                                       // Otherwise findEdge looks from the source into the group's
                                       // parent, and a non-null getEnd on the node it returns also
                                       // leads to the redirect, this time without removing the
                                       // route.
                                       candidate = tracker.findEdge(edge.source(), tracker.getParent(group));
                                    }

                                    Node2 ancestor = candidate;
                                    if (skip) {
                                       state = 1;
                                       continue;
                                    }

                                    if (ancestor != null) {
                                       Graph2 graph = ancestor.getEnd();
                                       if (!skip) {
                                          if (graph == null) {
                                             break proxyEdge;
                                          }

                                          this.targetEndpoints.put(edge, edge.target());
                                       }

                                       Point2 port = view.getSourcePort(edge);
                                       Point2 shift = this.computeShift(view, tracker, edge.target(), group);
                                       view.setEdgeEnds(edge, edge.source(), group);
                                       view.setSourcePort(edge, new Point2(port.x + shift.x, port.y + shift.y));
                                    }
                                 }
                              }

                              edges.advance();
                              state = 1;
                              continue;
                           }

                           coreState = 1;
                           break;
                        case 1:
                           if (skip) {
                              state = 2;
                              continue;
                           }

                           continue edgeLoop;
                        default:
                           // Proxy edges are done, so the walk moves to the core node's edges,
                           // where the source side is redirected instead.
                           edges = tracker.getCoreNode(group).edgeCursor();
                           coreState = 0;
                           break;
                     }

                     while(true) {
                        coreEdge: {
                           if (coreState != 0) {
                              // Mirror of the proxy case: the target stays, the source moves to
                              // the group, and the target port gets the shift measured from the
                              // old source.
                              if (end != self) {
                                 Node2 candidate = edge.target();
                                 if (!skip) {
                                    if (candidate.getEnd() != null) {
                                       this.sourceEndpoints.put(edge, edge.source());
                                       Point2 port = view.getTargetPort(edge);
                                       Point2 shift = this.computeShift(view, tracker, edge.source(), group);
                                       view.setEdgeEnds(edge, group, edge.target());
                                       view.setTargetPort(edge, new Point2(port.x + shift.x, port.y + shift.y));
                                       if (skip) {
                                          break coreEdge;
                                       }

                                       if (edge.getPath() != null) {
                                          edges.advance();
                                          break coreEdge;
                                       }

                                       view.removeRoute(edge);
                                       if (!skip) {
                                          edges.advance();
                                          break coreEdge;
                                       }
                                    }

                                    candidate = tracker.findEdge(edge.target(), tracker.getParent(group));
                                 }

                                 Node2 ancestor = candidate;
                                 if (!skip) {
                                    if (ancestor != null) {
                                       Graph2 graph = ancestor.getEnd();
                                       if (!skip) {
                                          if (graph == null) {
                                             edges.advance();
                                             break coreEdge;
                                          }

                                          this.sourceEndpoints.put(edge, edge.source());
                                       }

                                       Point2 port = view.getTargetPort(edge);
                                       Point2 shift = this.computeShift(view, tracker, edge.source(), group);
                                       view.setEdgeEnds(edge, group, edge.target());
                                       view.setTargetPort(edge, new Point2(port.x + shift.x, port.y + shift.y));
                                       edges.advance();
                                    } else {
                                       edges.advance();
                                    }
                                 }
                              } else {
                                 edges.advance();
                              }
                           } else {
                              if (!edges.hasNext()) {
                                 // The core node has no more edges, so the next group node is
                                 // examined.
                                 break edgeLoop;
                              }

                              edge = edges.current();
                              if (!skip) {
                                 end = edge.source();
                                 self = group;
                                 if (!skip) {
                                    coreState = 1;
                                    continue;
                                 }

                                 state = 0;
                                 break;
                              }
                           }
                        }

                        if (skip) {
                           break edgeLoop;
                        }

                        coreState = 0;
                     }
                  }
               }
            }

            nodes.advance();
         }

         if (skip) {
            break;
         }
      }

   }

   /**
    * Undoes reattachEndpoints: each saved edge gets its old end back, and the kept port loses the
    * shift measured from that end up to the group. Edges with a non-null getPath also have their
    * bends cleared, and both maps are emptied at the end so the next reattachEndpoints starts
    * empty.
    */
   private void restoreEndpoints(GraphView view, GroupPathTracker tracker) {
      boolean skip = GroupPathTracker.skip;
      Iterator edges = this.sourceEndpoints.keySet().iterator();

      while(true) {
         if (edges.hasNext()) {
            Edge2 edge = (Edge2)edges.next();
            Point2 port = view.getTargetPort(edge);
            // The shift is measured up to the group the edge was redirected to, which is now its
            // source. This matches what was added in reattachEndpoints.
            Point2 shift = this.computeShift(view, tracker, (Node2)this.sourceEndpoints.get(edge), edge.source());
            view.setEdgeEnds(edge, (Node2)this.sourceEndpoints.get(edge), edge.target());
            view.setTargetPort(edge, new Point2(port.x - shift.x, port.y - shift.y));
            if (edge.getPath() != null) {
               view.clearBends(edge);
               if (skip) {
                  break;
               }
            }

            continue;
         }

         // Source-side entries are done; the target-side entries follow with the source port
         // adjusted instead.
         edges = this.targetEndpoints.keySet().iterator();
         break;
      }

      while(edges.hasNext()) {
         Edge2 edge = (Edge2)edges.next();
         Point2 port = view.getSourcePort(edge);
         Point2 shift = this.computeShift(view, tracker, (Node2)this.targetEndpoints.get(edge), edge.target());
         view.setEdgeEnds(edge, edge.source(), (Node2)this.targetEndpoints.get(edge));
         view.setSourcePort(edge, new Point2(port.x - shift.x, port.y - shift.y));
         if (edge.getPath() != null) {
            view.clearBends(edge);
            if (skip) {
               break;
            }
         }
      }

      this.sourceEndpoints.clear();
      this.targetEndpoints.clear();
   }

   /**
    * False for an edge with no anchor, otherwise the anchor's active flag.
    */
   private boolean isFixed(Edge2 edge, DataProvider2 provider) {
      Anchor anchor = (Anchor)provider.get(edge);
      if (!GroupPathTracker.skip) {
         if (anchor == null) {
            return false;
         }
      }

      return anchor.isActive();
   }

   /**
    * Distance the node has moved since its corner was stored: current corner minus stored corner,
    * or (0,0) when there is no offsets storage or nothing is stored for the node. Example: stored
    * (20,20) and now at (25,10) gives (5,-10).
    */
   private Point2 getOffset(GraphView view, Node2 node) {
      boolean skip = GroupPathTracker.skip;
      Point2 offset = null;
      NodeBounds bounds = view.getNodeBoundsValue(node);
      Object stored = this.offsets;
      lookup: {
         if (!skip) {
            if (stored == null) {
               break lookup;
            }

            stored = this.offsets.get(node);
         }

         Point2D.Double origin = (Point2D.Double)stored;
         if (origin != null) {
            offset = new Point2(bounds.getX() - origin.x, bounds.getY() - origin.y);
         }
      }

      if (!skip && offset == null) {
         offset = new Point2();
      }

      return offset;
   }

   // sums the offsets of the ancestors of the node up to, but not including, the given group
   private Point2 computeShift(GraphView view, GroupPathTracker tracker, Node2 node, Node2 stop) {
      boolean skip = GroupPathTracker.skip;
      Point2 shift = new Point2();
      if (this.offsets != null) {
         // Example: for a node in group A, with A in group B and stop B, A's offset, say (5,-10),
         // is added, then B is reached and (5,-10) is returned. When stop is not an ancestor, the
         // offsets of all ancestors up to the root are summed.
         Node2 ancestor = tracker.getParent(node);

         do {
            if (ancestor == null) {
               return shift;
            }

            if (!skip) {
               if (ancestor == stop) {
                  return shift;
               }

               shift = Point2.add(shift, this.getOffset(view, ancestor));
               ancestor = tracker.getParent(ancestor);
            }
         } while(!skip);
      }

      return shift;
   }
}
