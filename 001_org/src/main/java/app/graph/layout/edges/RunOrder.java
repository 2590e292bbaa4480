package app.graph.layout.edges;

import app.geometry.Point2;
import app.layout.Anchor;
import app.layout.GraphView;
import app.table.Edge2;
import app.table.Node2;
import app.table.ListCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds one per-node array and six component comparators that the factories fill; the three
 * accessors build a new composite comparator from them on every call. The private constructor
 * takes its fifth and sixth comparators in the order quinary, quaternary, and both factories order
 * their arguments to match, so any new factory has to do the same.
 */
final class RunOrder {
   /**
    * Indexed by Node2.index(). createForRuns stores the layer array here; the composite
    * comparators read it only to test whether an end node's entry is negative, in which case they
    * rank the edge through a neighbouring edge at that node instead of by the node itself.
    */
   private final int[] orderIndices;
   /**
    * From createForRuns this is an IndexComparator over the layer array; logicalOrder and
    * reverseOrder pass it to the composites as their first comparator.
    */
   private final Comparator primaryComparator;
   /**
    * From createForRuns this compares nodes by their position in the layer (IndexValueComparator
    * over positionOfNode). Every composite uses it as its node comparator, and its signed
    * difference also serves as the turn value in the neighbour logic.
    */
   private final Comparator secondaryComparator;
   /**
    * Source-side comparator from createForRuns, chosen by sideMode over sourceSides.
    */
   private final Comparator tertiaryComparator;
   /**
    * Target-side comparator, chosen by sideMode over targetSides; the constructor fills it from
    * its sixth parameter.
    */
   private final Comparator quaternaryComparator;
   /**
    * Source-order comparator, chosen by orderMode over sourceOrders; the constructor fills it from
    * its fifth parameter.
    */
   private final Comparator quinaryComparator;
   /**
    * Target-order comparator, chosen by orderMode over targetOrders.
    */
   private final Comparator senaryComparator;
   /**
    * createForRuns switches sideMode on 0, 2 and 3; every other value, 1 included, selects
    * MarkerFirstComparator, so 1 shares its branch with any unlisted value.
    */
   public static final byte RUN_FORWARD = 0;
   public static final byte RUN_BACKWARD = 1;
   public static final byte RUN_MIXED = 2;
   public static final byte RUN_REVERSED = 3;
   /**
    * createForRuns picks PositiveFirstComparator for orderMode 1 and PositiveOnlyComparator for 3;
    * 0 and any unlisted value fall to NegativeFirstComparator.
    */
   public static final byte LEVEL_NONE = 0;
   public static final byte LEVEL_ODD = 1;
   public static final byte LEVEL_REVERSE = 3;
   /**
    * Side code for an end whose anchor is null or allows any side; such ends join no list and get
    * no order number. Each side comparator ranks it by its own rule rather than by plain
    * subtraction.
    */
   public static final byte UNSET = -2;
   /**
    * Side codes matching the literals -1, 0 and 1 that createForLayout writes; plain subtraction
    * in the side comparators puts left before neutral before right.
    */
   public static final byte LEFT = -1;
   public static final byte NEUTRAL = 0;
   public static final byte RIGHT = 1;

   // Classifies every edge end by its anchor side and numbers the edges of each side per node.
   public static RunOrder createForLayout(GraphView graph, LayerList layers, EdgeStyles graphIndex, int[] layerOfNode, int[] positionOfNode, byte[] sourceSides, int[] sourceOrders, byte[] targetSides, int[] targetOrders, byte sideMode, byte orderMode) {
      // Branches guarded by a nonzero ControlFlags.state leave the normal flow; the notes in this
      // method follow the path taken when it is zero.
      int flag = ControlFlags.state;
      // Scratch array shared by every sort in both passes. ArrayList.toArray copies into a given
      // array only when it is large enough, and the return value is ignored here, so the buffer
      // must hold the longest list; sizing it to the edge count does. Sorting and reading stop at
      // the list's size, so leftovers from earlier nodes past that point are not read.
      Edge2[] buffer = new Edge2[graph.edgeCount()];
      // Reused for every node and both passes: filled during classification and cleared before the
      // next use.
      ArrayList rightEdges = new ArrayList<>(31);
      ArrayList leftEdges = new ArrayList<>(31);
      ArrayList otherEdges = new ArrayList<>(31);
      // Each ExtentComparator sorts descending by one coordinate: source x, source y, target x and
      // target y in that order. The numbering loops walk the sorted buffer forwards when the
      // highest coordinate should get the first number and backwards when the lowest should.
      ExtentComparator sourceXOrder = new ExtentComparator(graph, true, true);
      ExtentComparator sourceYOrder = new ExtentComparator(graph, true, false);
      ExtentComparator targetXOrder = new ExtentComparator(graph, false, true);
      ExtentComparator targetYOrder = new ExtentComparator(graph, false, false);
      // A null sourceSides is replaced by a new array, and that new reference is what
      // createForRuns receives; the caller's own variable stays null, so those sides are reachable
      // only through the returned comparators.
      byte[] sides = sourceSides;
      if (flag == 0) {
         if (sides == null) {
            sourceSides = new byte[graph.edgeCount()];
         }
         sides = sourceSides;
      }

      if (flag == 0) {
         // All sides start as UNSET, so an edge whose end is never classified compares as UNSET.
         // The order arrays are not cleared: a caller's array keeps its earlier value for every
         // end that gets no number below, while an array allocated here holds 0 there.
         Arrays.fill(sides, UNSET);
         if (sourceOrders == null) {
            sourceOrders = new int[graph.edgeCount()];
         }
         sides = targetSides;
      }

      if (flag == 0) {
         if (sides == null) {
            targetSides = new byte[graph.edgeCount()];
         }
         sides = targetSides;
      }

      // targetSides gets the same UNSET start as sourceSides.
      Arrays.fill(sides, UNSET);
      // targetOrders is allocated on demand like sourceOrders, and the new array replaces the
      // parameter so later writes and createForRuns both use it.
      int[] orders = targetOrders;
      if (flag == 0) {
         if (orders == null) {
            orders = new int[graph.edgeCount()];
            targetOrders = orders;
         }
      } else {
         targetOrders = orders;
      }

      // Layers are processed in index order; layerIndex is also the layer number written to
      // layerOfNode.
      int layerIndex = 0;

      layerLoop:
      while(true) {
         // pending copies layerIndex on each entry to layerLoop, so the size test below sees the
         // current layer; the later reuse of pending inside the node loop does not reach this
         // test.
         int pending = layerIndex;

         rowLoop:
         while(pending < layers.size()) {
            // position counts the nodes of this layer from 0 in list order, starting at firstCell
            // and following getLeft, and restarts for every layer.
            Layer layer = layers.get(layerIndex);
            int position = 0;
            ListCell cell = layer.getNodes().firstCell();

            cellLoop:
            while(true) {
               layerDone: {
                  if (cell != null) {
                     Object element = cell.getValue();

                     nodeLoop:
                     while(true) {
                        Node2 node = (Node2)element;
                        int nodeIndex = node.index();
                        // These two entries feed the layer and position comparators built in
                        // createForRuns; nodes in no layer keep whatever the arrays held.
                        layerOfNode[nodeIndex] = layerIndex;
                        positionOfNode[nodeIndex] = position;
                        rightEdges.clear();
                        leftEdges.clear();
                        otherEdges.clear();
                        // Order numbers are multiples of step starting at step, so every numbered
                        // end gets at least 1 and stays apart from the 0 an unnumbered end has in
                        // a freshly allocated array. Example: degree 3 gives step 4 and numbers 4,
                        // 8, 12.
                        int step = node.degree() + 1;
                        if (flag != 0) {
                           break layerDone;
                        }

                        // Source pass: each outgoing edge is classified by the anchor from
                        // getNodeMap, which this pass uses for the source end.
                        Edge2 edge = node.firstOutEdge();
                        while(edge != null) {
                           int edgeIndex = edge.index();
                           Anchor anchor = graphIndex.getEdgeInfo(edge).getNodeMap();
                           // A null anchor or one with isAnySide gives UNSET. Any other anchor
                           // gets 1 when isRight, else -1 when isLeft, else 0; only an anchor with
                           // isFixed also joins rightEdges, leftEdges or otherEdges, and only list
                           // members get an order number.
                           classified: {
                              Anchor checked;
                              hasAnchor: {
                                 sideGiven: {
                                    if (flag == 0) {
                                       element = anchor;
                                       if (flag != 0) {
                                          continue nodeLoop;
                                       }

                                       if (element != null) {
                                          checked = anchor;
                                          if (flag != 0) {
                                             break hasAnchor;
                                          }

                                          if (!checked.isAnySide()) {
                                             break sideGiven;
                                          }
                                       }

                                       // Writing UNSET repeats the initial fill; the edge joins no
                                       // list.
                                       sourceSides[edgeIndex] = UNSET;
                                    }

                                    if (flag == 0) {
                                       break classified;
                                    }
                                 }

                                 checked = anchor;
                              }

                              if (flag == 0) {
                                 if (checked == null) {
                                    break classified;
                                 }

                                 checked = anchor;
                              }

                              // Non-fixed branch: the side is recorded but the edge joins no list,
                              // so its sourceOrders entry is not written.
                              boolean fixed = checked.isFixed();
                              if (flag == 0) {
                                 if (!fixed) {
                                    // isRight is tested before isLeft here and in the fixed branch
                                    // below, so an anchor answering true to both counts as right.
                                    boolean onSide = anchor.isRight();
                                    if (flag == 0) {
                                       if (onSide) {
                                          sourceSides[edgeIndex] = 1;
                                          if (flag == 0) {
                                             break classified;
                                          }
                                       }

                                       onSide = anchor.isLeft();
                                    }

                                    if (onSide) {
                                       sourceSides[edgeIndex] = -1;
                                       if (flag == 0) {
                                          break classified;
                                       }
                                    }

                                    sourceSides[edgeIndex] = 0;
                                    if (flag == 0) {
                                       break classified;
                                    }
                                 }

                                 fixed = anchor.isRight();
                              }

                              if (flag == 0) {
                                 if (fixed) {
                                    sourceSides[edgeIndex] = 1;
                                    rightEdges.add(edge);
                                    if (flag == 0) {
                                       break classified;
                                    }
                                 }

                                 fixed = anchor.isLeft();
                              }

                              if (flag == 0) {
                                 if (fixed) {
                                    sourceSides[edgeIndex] = -1;
                                    leftEdges.add(edge);
                                    if (flag != 0) {
                                       sourceSides[edgeIndex] = 0;
                                       otherEdges.add(edge);
                                    }
                                 } else {
                                    sourceSides[edgeIndex] = 0;
                                    otherEdges.add(edge);
                                 }
                              }
                           }

                           // Next outgoing edge of the same node; null ends the source
                           // classification.
                           edge = edge.nextOutEdge();
                           if (flag != 0) {
                              break;
                           }
                        }

                        // Right source ends are numbered from the highest source y downwards:
                        // sourceYOrder sorts descending and the loop runs from slot 0. Equal y
                        // values share a number and each new value adds step. Example with step 4
                        // and sorted y values 30, 30, 10: numbers 4, 4, 8.
                        int count = rightEdges.size();
                        rightSorted: {
                           if (flag == 0) {
                              if (count > 0) {
                                 // The sort covers only the list's length; the descending
                                 // sourceYOrder puts the highest source y in slot 0.
                                 rightEdges.toArray(buffer);
                                 Arrays.sort(buffer, 0, rightEdges.size(), sourceYOrder);
                                 int order = 0;
                                 // last starts at -Double.MAX_VALUE, below any finite coordinate,
                                 // so the first end normally opens a new number.
                                 double last = -1.7976931348623157E308D;
                                 int slot = 0;
                                 do {
                                    if (slot >= rightEdges.size()) {
                                       break;
                                    }

                                    Edge2 sorted = buffer[slot];
                                    double y = graph.getEdgeSource(sorted).y;
                                    if (flag == 0) {
                                       // count is reused as a three-way comparison of y with last;
                                       // only equality keeps the current number. A NaN y compares
                                       // unequal, so each NaN opens its own number.
                                       count = y > last ? 1 : (y == last ? 0 : -1);
                                       if (flag != 0) {
                                          break rightSorted;
                                       }

                                       if (count != 0) {
                                          last = y;
                                          order += step;
                                       }

                                       sourceOrders[sorted.index()] = order;
                                       slot++;
                                    }
                                 } while(flag == 0);
                              }

                              // count held comparison results from the loop above, so it is
                              // reloaded with the left list's size before the left block tests it.
                              count = leftEdges.size();
                           }
                        }

                        int result;
                        targetPass: {
                           ArrayList remaining;
                           otherDone: {
                              leftSorted: {
                                 if (flag == 0) {
                                    // Left source ends use the same descending sort walked from
                                    // the last slot, so the lowest source y gets step and
                                    // numbering rises with y, the mirror image of the right side.
                                    if (count > 0) {
                                       leftEdges.toArray(buffer);
                                       Arrays.sort(buffer, 0, leftEdges.size(), sourceYOrder);
                                       int order = 0;
                                       double last = -1.7976931348623157E308D;
                                       int slot = leftEdges.size() - 1;
                                       do {
                                          if (slot < 0) {
                                             break;
                                          }

                                          Edge2 sorted = buffer[slot];
                                          double y = graph.getEdgeSource(sorted).y;
                                          if (flag == 0) {
                                             count = y > last ? 1 : (y == last ? 0 : -1);
                                             if (flag != 0) {
                                                break leftSorted;
                                             }

                                             if (count != 0) {
                                                last = y;
                                                order += step;
                                             }

                                             sourceOrders[sorted.index()] = order;
                                             slot--;
                                          }
                                       } while(flag == 0);
                                    }

                                    remaining = otherEdges;
                                    if (flag != 0) {
                                       break otherDone;
                                    }

                                    // Reloaded for the same reason as before the left block: the
                                    // loop overwrote count.
                                    count = remaining.size();
                                 }
                              }

                              // Fixed ends with no side are ordered by source x instead of y,
                              // sorted descending and walked from the end, so the lowest x gets
                              // step.
                              if (count > 0) {
                                 otherEdges.toArray(buffer);
                                 Arrays.sort(buffer, 0, otherEdges.size(), sourceXOrder);
                                 int order = 0;
                                 double last = -1.7976931348623157E308D;
                                 int slot = otherEdges.size() - 1;
                                 do {
                                    if (slot < 0) {
                                       break;
                                    }

                                    Edge2 sorted = buffer[slot];
                                    double x = graph.getEdgeSource(sorted).x;
                                    if (flag == 0) {
                                       result = x > last ? 1 : (x == last ? 0 : -1);
                                       if (flag != 0) {
                                          break targetPass;
                                       }

                                       if (result != 0) {
                                          last = x;
                                          order += step;
                                       }

                                       sourceOrders[sorted.index()] = order;
                                       slot--;
                                    }
                                 } while(flag == 0);
                              }

                              // All three lists are emptied before the target pass, otherEdges
                              // through remaining just below, so source ends cannot leak into
                              // target numbering.
                              rightEdges.clear();
                              leftEdges.clear();
                              remaining = otherEdges;
                           }

                           remaining.clear();
                           // Target pass: incoming edges, classified by the anchor from getEdgeMap
                           // into targetSides with the same rules as the source pass.
                           Edge2 inEdge = node.firstInEdge();
                           while(inEdge != null) {
                              int edgeIndex = inEdge.index();
                              Anchor anchor = graphIndex.getEdgeInfo(inEdge).getEdgeMap();
                              classified: {
                                 Anchor checked;
                                 hasAnchor: {
                                    sideGiven: {
                                       if (flag == 0) {
                                          element = anchor;
                                          if (flag != 0) {
                                             continue nodeLoop;
                                          }

                                          if (element != null) {
                                             checked = anchor;
                                             if (flag != 0) {
                                                break hasAnchor;
                                             }

                                             if (!checked.isAnySide()) {
                                                break sideGiven;
                                             }
                                          }

                                          targetSides[edgeIndex] = UNSET;
                                       }

                                       if (flag == 0) {
                                          break classified;
                                       }
                                    }

                                    checked = anchor;
                                 }

                                 if (flag == 0) {
                                    if (checked == null) {
                                       break classified;
                                    }

                                    checked = anchor;
                                 }

                                 boolean fixed = checked.isFixed();
                                 if (flag == 0) {
                                    if (!fixed) {
                                       boolean onSide = anchor.isRight();
                                       if (flag == 0) {
                                          if (onSide) {
                                             targetSides[edgeIndex] = 1;
                                             if (flag == 0) {
                                                break classified;
                                             }
                                          }

                                          onSide = anchor.isLeft();
                                       }

                                       if (onSide) {
                                          targetSides[edgeIndex] = -1;
                                          if (flag == 0) {
                                             break classified;
                                          }
                                       }

                                       targetSides[edgeIndex] = 0;
                                       if (flag == 0) {
                                          break classified;
                                       }
                                    }

                                    fixed = anchor.isRight();
                                 }

                                 if (flag == 0) {
                                    if (fixed) {
                                       targetSides[edgeIndex] = 1;
                                       rightEdges.add(inEdge);
                                       if (flag == 0) {
                                          break classified;
                                       }
                                    }

                                    fixed = anchor.isLeft();
                                 }

                                 if (flag == 0) {
                                    if (fixed) {
                                       targetSides[edgeIndex] = -1;
                                       leftEdges.add(inEdge);
                                       if (flag != 0) {
                                          targetSides[edgeIndex] = 0;
                                          otherEdges.add(inEdge);
                                       }
                                    } else {
                                       targetSides[edgeIndex] = 0;
                                       otherEdges.add(inEdge);
                                    }
                                 }
                              }

                              inEdge = inEdge.nextInEdge();
                              if (flag != 0) {
                                 break;
                              }
                           }

                           // Right target ends: descending target y walked backwards, so the
                           // lowest target y gets step, the reverse of right source ends.
                           result = rightEdges.size();
                           rightTargetSorted: {
                              if (flag == 0) {
                                 if (result > 0) {
                                    rightEdges.toArray(buffer);
                                    Arrays.sort(buffer, 0, rightEdges.size(), targetYOrder);
                                    int order = 0;
                                    double last = -1.7976931348623157E308D;
                                    int slot = rightEdges.size() - 1;
                                    do {
                                       if (slot < 0) {
                                          break;
                                       }

                                       Edge2 sorted = buffer[slot];
                                       double y = graph.getEdgeTarget(sorted).y;
                                       if (flag == 0) {
                                          result = y > last ? 1 : (y == last ? 0 : -1);
                                          if (flag != 0) {
                                             break rightTargetSorted;
                                          }

                                          if (result != 0) {
                                             last = y;
                                             order += step;
                                          }

                                          targetOrders[sorted.index()] = order;
                                          slot--;
                                       }
                                    } while(flag == 0);
                                 }

                                 // result held comparisons, so it is reloaded with the left list's
                                 // size.
                                 result = leftEdges.size();
                              }
                           }
                        }

                        // Left target ends are walked forwards, so the highest target y gets step,
                        // the reverse of left source ends.
                        leftTargetSorted: {
                           if (flag == 0) {
                              if (result > 0) {
                                 leftEdges.toArray(buffer);
                                 Arrays.sort(buffer, 0, leftEdges.size(), targetYOrder);
                                 int order = 0;
                                 double last = -1.7976931348623157E308D;
                                 int slot = 0;
                                 do {
                                    if (slot >= leftEdges.size()) {
                                       break;
                                    }

                                    Edge2 sorted = buffer[slot];
                                    double y = graph.getEdgeTarget(sorted).y;
                                    if (flag == 0) {
                                       result = y > last ? 1 : (y == last ? 0 : -1);
                                       if (flag != 0) {
                                          break leftTargetSorted;
                                       }

                                       if (result != 0) {
                                          last = y;
                                          order += step;
                                       }

                                       targetOrders[sorted.index()] = order;
                                       slot++;
                                    }
                                 } while(flag == 0);
                              }

                              // Reloaded with the size of the sideless list before it is tested.
                              result = otherEdges.size();
                           }
                        }

                        // Fixed target ends with no side are ordered by target x, lowest first. An
                        // empty list skips the block and writes nothing.
                        otherTargetSorted: {
                           if (flag == 0) {
                              if (result <= 0) {
                                 break otherTargetSorted;
                              }

                              otherEdges.toArray(buffer);
                              Arrays.sort(buffer, 0, otherEdges.size(), targetXOrder);
                              // Zero here both discards the list size held in result and starts
                              // the numbering that order copies next.
                              result = 0;
                           }

                           int order = result;
                           double last = -1.7976931348623157E308D;
                           int slot = otherEdges.size() - 1;
                           while(slot >= 0) {
                              Edge2 sorted = buffer[slot];
                              double x = graph.getEdgeTarget(sorted).x;
                              if (flag == 0) {
                                 // pending is reused for the comparison; the layer-count test does
                                 // not see this value because layerLoop reloads pending from
                                 // layerIndex first.
                                 pending = x > last ? 1 : (x == last ? 0 : -1);
                                 if (flag != 0) {
                                    continue rowLoop;
                                 }

                                 if (pending != 0) {
                                    last = x;
                                    order += step;
                                 }

                                 targetOrders[sorted.index()] = order;
                                 slot--;
                              }

                              if (flag != 0) {
                                 break;
                              }
                           }
                        }

                        // getLeft yields the next cell of the layer and null ends the layer.
                        // position advances per node whether or not the node had edges.
                        cell = cell.getLeft();
                        ++position;
                        if (flag != 0) {
                           break;
                        }

                        continue cellLoop;
                     }
                  }

                  // A null cell reaches here: move to the next layer and let layerLoop repeat the
                  // size test.
                  ++layerIndex;
               }

               if (flag != 0) {
                  break;
               }

               continue layerLoop;
            }

            // Reached once pending equals the layer count, after every layer has been walked.
            break;
         }

         // Passes the possibly newly allocated arrays, so the comparators read the data just
         // written.
         return createForRuns(layerOfNode, positionOfNode, sourceSides, sourceOrders, targetSides, targetOrders, sideMode, orderMode);
      }
   }

   /**
    * Wraps ready arrays in comparators without walking the graph; they may come from
    * createForLayout or be filled by the caller. layerOfNode becomes orderIndices as well as the
    * layer comparator's data, so a negative entry there triggers the neighbour handling in the
    * composites.
    */
   public static RunOrder createForRuns(int[] layerOfNode, int[] positionOfNode, byte[] sourceSides, int[] sourceOrders, byte[] targetSides, int[] targetOrders, byte sideMode, byte orderMode) {
      int flag = ControlFlags.state;
      Comparator sourceSideOrder;
      Comparator targetSideOrder;
      sidesChosen: {
         sentinelCase: {
            byteOrderCase: {
               // Side rule by sideMode: 0 gives ByteOrderComparator (UNSET ranks as neutral), 2
               // MarkerLastComparator (UNSET after every side), 3 SentinelComparator (UNSET ties
               // with everything), any other value MarkerFirstComparator (UNSET before every
               // side).
               switch(sideMode) {
               case 0:
                  break byteOrderCase;
               case 2:
                  break;
               case 3:
                  break sentinelCase;
               default:
                  sourceSideOrder = new MarkerFirstComparator(sourceSides);
                  targetSideOrder = new MarkerFirstComparator(targetSides);
                  if (flag != 0) {
                     break;
                  }

                  break sidesChosen;
               }

               sourceSideOrder = new MarkerLastComparator(sourceSides);
               targetSideOrder = new MarkerLastComparator(targetSides);
               if (flag == 0) {
                  break sidesChosen;
               }
            }

            sourceSideOrder = new ByteOrderComparator(sourceSides);
            targetSideOrder = new ByteOrderComparator(targetSides);
            if (flag == 0) {
               break sidesChosen;
            }
         }

         sourceSideOrder = new SentinelComparator(sourceSides);
         targetSideOrder = new SentinelComparator(targetSides);
      }

      Comparator sourceOrderComparator;
      Comparator targetOrderComparator;
      ordersChosen: {
         positiveOnlyCase: {
            // Order rule by orderMode: 1 puts positive numbers first and the rest after them, 3
            // orders only pairs of positive numbers and ties the rest, any other value puts
            // non-positive numbers first.
            switch(orderMode) {
            case 1:
               sourceOrderComparator = new PositiveFirstComparator(sourceOrders);
               targetOrderComparator = new PositiveFirstComparator(targetOrders);
               if (flag != 0) {
                  break;
               }

               break ordersChosen;
            case 3:
               break positiveOnlyCase;
            default:
               break;
            }

            sourceOrderComparator = new NegativeFirstComparator(sourceOrders);
            targetOrderComparator = new NegativeFirstComparator(targetOrders);
            if (flag == 0) {
               break ordersChosen;
            }
         }

         sourceOrderComparator = new PositiveOnlyComparator(sourceOrders);
         targetOrderComparator = new PositiveOnlyComparator(targetOrders);
      }

      // The fifth argument fills quinaryComparator and the sixth quaternaryComparator, so source
      // order and target side land in the fields the accessors expect.
      return new RunOrder(layerOfNode, new IndexComparator(layerOfNode), new IndexValueComparator(positionOfNode), sourceSideOrder, sourceOrderComparator, targetSideOrder, targetOrderComparator);
   }

   /**
    * Takes the six comparators in field order and reorders them in the call to fit the
    * constructor's quinary-before-quaternary parameters, so each argument reaches the field of the
    * same name. orderIndices needs an entry for every Node2.index() the composites meet.
    */
   public static RunOrder createFromComparators(int[] orderIndices, Comparator primary, Comparator secondary, Comparator tertiary, Comparator quaternary, Comparator quinary, Comparator senary) {
      return new RunOrder(orderIndices, primary, secondary, tertiary, quinary, quaternary, senary);
   }

   /**
    * Keeps every array and comparator by reference; nothing is copied or checked for null here.
    */
   private RunOrder(int[] orderIndices, Comparator primary, Comparator secondary, Comparator tertiary, Comparator quinary, Comparator quaternary, Comparator senary) {
      this.primaryComparator = primary;
      this.orderIndices = orderIndices;
      this.secondaryComparator = secondary;
      this.tertiaryComparator = tertiary;
      this.quaternaryComparator = quaternary;
      this.quinaryComparator = quinary;
      this.senaryComparator = senary;
   }

   /**
    * Both results rank different end nodes by position. backward groups by source node and orders
    * edges sharing a source by source side, then source order; forward does the same by target
    * node with target side and target order.
    */
   public Comparator visualOrder(boolean backward) {
      return backward ? new BackwardOrderComparator(this.orderIndices, this.secondaryComparator, this.tertiaryComparator, this.quinaryComparator) : new ForwardOrderComparator(this.orderIndices, this.secondaryComparator, this.quaternaryComparator, this.senaryComparator);
   }

   /**
    * outer=true ranks by source side and source order, then by the target ends, then by target
    * side, target order and edge index. outer=false swaps the roles: target side, target order,
    * the source ends, then source side, source order and edge index.
    */
   public Comparator logicalOrder(boolean outer) {
      return outer ? new RightOuterOrderComparator(this.orderIndices, this.primaryComparator, this.secondaryComparator, this.tertiaryComparator, this.quinaryComparator, this.quaternaryComparator, this.senaryComparator) : new RightFirstOrderComparator(this.orderIndices, this.primaryComparator, this.secondaryComparator, this.quaternaryComparator, this.senaryComparator, this.tertiaryComparator, this.quinaryComparator);
   }

   /**
    * Same argument lists as logicalOrder, but the Left composites start with the end nodes instead
    * of side and order. outer=true ranks target ends first and breaks ties by target side, target
    * order and edge index; outer=false does so with source ends, source side and source order. The
    * side and order of the other end only break ties between neighbour edges.
    */
   public Comparator reverseOrder(boolean outer) {
      return outer ? new LeftOuterOrderComparator(this.orderIndices, this.primaryComparator, this.secondaryComparator, this.tertiaryComparator, this.quinaryComparator, this.quaternaryComparator, this.senaryComparator) : new LeftFirstOrderComparator(this.orderIndices, this.primaryComparator, this.secondaryComparator, this.quaternaryComparator, this.senaryComparator, this.tertiaryComparator, this.quinaryComparator);
   }

   /**
    * Ranks edges by their source nodes: positions of the two sources, then tieComparator,
    * finalComparator and edge index. A source with a negative orderIndices entry is not ranked by
    * position; the edge is placed by where its target lies relative to the target of a
    * neighbouring out-edge of that source.
    */
   static final class LeftFirstOrderComparator implements Comparator {
      private final int[] orderIndices;
      private final Comparator runComparator;
      private final Comparator glyphComparator;
      private final Comparator mirrorComparator;
      private final Comparator levelComparator;
      private final Comparator finalComparator;
      private final Comparator tieComparator;

      /**
       * From reverseOrder(false): levelComparator and mirrorComparator are target side and target
       * order, tieComparator and finalComparator are source side and source order.
       */
      LeftFirstOrderComparator(int[] orderIndices, Comparator runComparator, Comparator glyphComparator, Comparator levelComparator, Comparator mirrorComparator, Comparator tieComparator, Comparator finalComparator) {
         this.orderIndices = orderIndices;
         this.runComparator = runComparator;
         this.glyphComparator = glyphComparator;
         this.levelComparator = levelComparator;
         this.mirrorComparator = mirrorComparator;
         this.finalComparator = finalComparator;
         this.tieComparator = tieComparator;
      }

      /**
       * firstNode and secondNode are the targets, used for turns; firstEnd and secondEnd are the
       * sources being ranked.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         Edge2 firstEdge = (Edge2)first;
         Edge2 secondEdge = (Edge2)second;
         Node2 firstNode = firstEdge.target();
         Node2 secondNode = secondEdge.target();
         Node2 firstEnd = firstEdge.source();
         Node2 secondEnd = secondEdge.source();
         // Four cases follow by which source entries are negative: both, only the first, only the
         // second, or neither.
         int result = this.orderIndices[firstEnd.index()];
         if (flag == 0) {
            if (result < 0) {
               // Neighbour: the next out-edge of the same source, or the previous one when this
               // edge is last in the list.
               Edge2 firstSibling = firstEdge.nextOutEdge();
               Edge2 firstNeighbor;
               if (flag == 0) {
                  if (firstSibling == null) {
                     firstNeighbor = firstEdge.prevOutEdge();
                  } else {
                     firstSibling = firstEdge;
                     firstNeighbor = firstSibling.nextOutEdge();
                  }
               } else {
                  firstNeighbor = firstSibling.nextOutEdge();
               }

               Edge2 firstOther = firstNeighbor;
               Node2 firstOtherNode = firstOther.target();
               int secondResult = this.orderIndices[secondEnd.index()];
               if (flag == 0) {
                  if (secondResult < 0) {
                     Edge2 secondSibling = secondEdge.nextOutEdge();
                     Edge2 secondNeighbor;
                     if (flag == 0) {
                        if (secondSibling == null) {
                           secondNeighbor = secondEdge.prevOutEdge();
                        } else {
                           secondSibling = secondEdge;
                           secondNeighbor = secondSibling.nextOutEdge();
                        }
                     } else {
                        secondNeighbor = secondSibling.nextOutEdge();
                     }

                     Edge2 secondOther = secondNeighbor;
                     Node2 secondOtherNode = secondOther.target();
                     // Each turn is the position of the edge's own target minus that of its
                     // neighbour's target, so its sign says on which side of the neighbour the
                     // edge ends.
                     int firstTurn = this.glyphComparator.compare(firstNode, firstOtherNode);
                     int secondTurn = this.glyphComparator.compare(secondNode, secondOtherNode);
                     int turn = firstTurn;
                     // Opposite turns decide at once: first negative with second positive gives 1,
                     // first non-negative with second negative gives -1. Otherwise the neighbours'
                     // targets are compared with second before first. Example: targets at
                     // positions 1 and 3 give firstTurn -2, targets at 4 and 2 give secondTurn 2,
                     // so the result is 1.
                     decided: {
                        if (flag == 0) {
                           if (turn < 0) {
                              turn = secondTurn;
                              if (flag == 0) {
                                 if (turn > 0) {
                                    return 1;
                                 }

                                 turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                              }
                              break decided;
                           }

                           turn = secondTurn;
                        }

                        if (flag == 0) {
                           if (turn < 0) {
                              return -1;
                           }

                           turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                        }
                     }

                     int pairResult = turn;
                     int value = pairResult;
                     if (flag == 0) {
                        if (value == 0) {
                           // Equal neighbour targets fall back to levelComparator, then
                           // mirrorComparator, both on the neighbour edges with second before
                           // first.
                           int otherLevel = this.levelComparator.compare(secondOther, firstOther);
                           int otherLevelValue = otherLevel;
                           if (flag == 0) {
                              if (otherLevelValue == 0) {
                                 int otherMirror = this.mirrorComparator.compare(secondOther, firstOther);
                                 int otherMirrorValue = otherMirror;
                                 if (flag == 0) {
                                    if (otherMirrorValue == 0) {
                                       // Last resort: source index difference scaled by firstTurn,
                                       // which flips the direction when the first edge turns
                                       // negative and gives 0 when firstTurn is 0. Example:
                                       // indices 7 and 3 with firstTurn -2 give -8.
                                       return (firstEnd.index() - secondEnd.index()) * firstTurn;
                                    }

                                    otherMirrorValue = otherMirror;
                                 }

                                 return otherMirrorValue;
                              }

                              otherLevelValue = otherLevel;
                           }

                           return otherLevelValue;
                        }

                        value = pairResult;
                     }

                     return value;
                  }

                  // Only the first source is negative: the result depends on the first edge alone,
                  // its neighbour's target against its own target; the second edge is not
                  // consulted.
                  secondResult = this.glyphComparator.compare(firstOtherNode, firstNode);
               }

               return secondResult;
            }

            // First source not negative: test the second source next.
            result = this.orderIndices[secondEnd.index()];
         }

         if (flag == 0) {
            if (result < 0) {
               // Only the second source is negative: its own target against its neighbour's target
               // decides, and the first edge is not consulted.
               Edge2 sibling = secondEdge.nextOutEdge();
               Node2 otherNode;
               if (flag == 0) {
                  if (sibling == null) {
                     otherNode = secondEdge.prevOutEdge().target();
                  } else {
                     sibling = secondEdge.nextOutEdge();
                     otherNode = sibling.target();
                  }
               } else {
                  otherNode = sibling.target();
               }

               Node2 secondOtherNode = otherNode;
               return this.glyphComparator.compare(secondNode, secondOtherNode);
            }

            // Neither source is negative: compare their positions. Example: positions 2 and 5 give
            // -3, so the first edge comes first.
            result = this.glyphComparator.compare(firstEnd, secondEnd);
         }

         int endResult = result;
         int value = endResult;
         if (flag == 0) {
            if (value == 0) {
               // Equal positions fall to tieComparator, finalComparator and finally the edge index
               // difference, which separates edges with distinct indices.
               int tieResult = this.tieComparator.compare(firstEdge, secondEdge);
               int tieValue = tieResult;
               if (flag == 0) {
                  if (tieValue == 0) {
                     int finalResult = this.finalComparator.compare(firstEdge, secondEdge);
                     int finalValue = finalResult;
                     if (flag == 0) {
                        if (finalValue == 0) {
                           return firstEdge.index() - secondEdge.index();
                        }

                        finalValue = finalResult;
                     }

                     return finalValue;
                  }

                  tieValue = tieResult;
               }

               return tieValue;
            }

            value = endResult;
         }

         return value;
      }
   }

   /**
    * From logicalOrder(true): compares levelComparator and mirrorComparator (source side, source
    * order) on the edges first, then ranks target nodes like LeftOuterOrderComparator, with target
    * side, target order and edge index breaking ties.
    */
   static final class RightOuterOrderComparator implements Comparator {
      private final int[] orderIndices;
      private final Comparator runComparator;
      private final Comparator glyphComparator;
      private final Comparator levelComparator;
      private final Comparator mirrorComparator;
      private final Comparator tieComparator;
      private final Comparator finalComparator;

      RightOuterOrderComparator(int[] orderIndices, Comparator runComparator, Comparator glyphComparator, Comparator levelComparator, Comparator mirrorComparator, Comparator tieComparator, Comparator finalComparator) {
         this.orderIndices = orderIndices;
         this.runComparator = runComparator;
         this.glyphComparator = glyphComparator;
         this.levelComparator = levelComparator;
         this.mirrorComparator = mirrorComparator;
         this.tieComparator = tieComparator;
         this.finalComparator = finalComparator;
      }

      /**
       * firstNode and secondNode are sources, used for turns; the target ends are the nodes
       * ranked.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         Edge2 firstEdge = (Edge2)first;
         Edge2 secondEdge = (Edge2)second;
         Node2 firstNode = firstEdge.source();
         Node2 secondNode = secondEdge.source();
         // The end ranking below runs only when side and order both tie.
         int levelResult = this.levelComparator.compare(firstEdge, secondEdge);
         int levelValue = levelResult;
         if (flag == 0) {
            if (levelValue == 0) {
               int mirrorResult = this.mirrorComparator.compare(firstEdge, secondEdge);
               int mirrorValue = mirrorResult;
               if (flag == 0) {
                  if (mirrorValue == 0) {
                     Node2 firstEnd = firstEdge.target();
                     Node2 secondEnd = secondEdge.target();
                     // Negative target entry: the neighbour comes from the target's in-edge list
                     // and the turn compares sources.
                     int result = this.orderIndices[firstEnd.index()];
                     if (flag == 0) {
                        if (result < 0) {
                           // Next in-edge of the same target, or the previous one when this edge
                           // is last.
                           Edge2 firstSibling = firstEdge.nextInEdge();
                           Edge2 firstNeighbor;
                           if (flag == 0) {
                              if (firstSibling == null) {
                                 firstNeighbor = firstEdge.prevInEdge();
                              } else {
                                 firstSibling = firstEdge;
                                 firstNeighbor = firstSibling.nextInEdge();
                              }
                           } else {
                              firstNeighbor = firstSibling.nextInEdge();
                           }

                           Edge2 firstOther = firstNeighbor;
                           Node2 firstOtherNode = firstOther.source();
                           int secondResult = this.orderIndices[secondEnd.index()];
                           if (flag == 0) {
                              if (secondResult < 0) {
                                 Edge2 secondSibling = secondEdge.nextInEdge();
                                 Edge2 secondNeighbor;
                                 if (flag == 0) {
                                    if (secondSibling == null) {
                                       secondNeighbor = secondEdge.prevInEdge();
                                    } else {
                                       secondSibling = secondEdge;
                                       secondNeighbor = secondSibling.nextInEdge();
                                    }
                                 } else {
                                    secondNeighbor = secondSibling.nextInEdge();
                                 }

                                 Edge2 secondOther = secondNeighbor;
                                 Node2 secondOtherNode = secondOther.source();
                                 // Turn: position of the edge's own source minus that of the
                                 // neighbour's source; the opposite-turn rule and the reversed
                                 // neighbour comparison follow as in LeftFirstOrderComparator.
                                 int firstTurn = this.glyphComparator.compare(firstNode, firstOtherNode);
                                 int secondTurn = this.glyphComparator.compare(secondNode, secondOtherNode);
                                 int turn = firstTurn;
                                 decided: {
                                    if (flag == 0) {
                                       if (turn < 0) {
                                          turn = secondTurn;
                                          if (flag == 0) {
                                             if (turn > 0) {
                                                return 1;
                                             }

                                             turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                                          }
                                          break decided;
                                       }

                                       turn = secondTurn;
                                    }

                                    if (flag == 0) {
                                       if (turn < 0) {
                                          return -1;
                                       }

                                       turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                                    }
                                 }

                                 int pairResult = turn;
                                 int value = pairResult;
                                 if (flag == 0) {
                                    if (value == 0) {
                                       // Neighbour tie: levelComparator and mirrorComparator on
                                       // the neighbour in-edges, second before first, then the
                                       // target index difference scaled by firstTurn.
                                       int otherLevel = this.levelComparator.compare(secondOther, firstOther);
                                       int otherLevelValue = otherLevel;
                                       if (flag == 0) {
                                          if (otherLevelValue == 0) {
                                             int otherMirror = this.mirrorComparator.compare(secondOther, firstOther);
                                             int otherMirrorValue = otherMirror;
                                             if (flag == 0) {
                                                if (otherMirrorValue == 0) {
                                                   return (firstEnd.index() - secondEnd.index()) * firstTurn;
                                                }

                                                otherMirrorValue = otherMirror;
                                             }

                                             return otherMirrorValue;
                                          }

                                          otherLevelValue = otherLevel;
                                       }

                                       return otherLevelValue;
                                    }

                                    value = pairResult;
                                 }

                                 return value;
                              }

                              // Only the first target is negative: its neighbour's source against
                              // its own source, without looking at the second edge.
                              secondResult = this.glyphComparator.compare(firstOtherNode, firstNode);
                           }

                           return secondResult;
                        }

                        result = this.orderIndices[secondEnd.index()];
                     }

                     if (flag == 0) {
                        if (result < 0) {
                           // Only the second target is negative: its own source against its
                           // neighbour's source.
                           Edge2 sibling = secondEdge.nextInEdge();
                           Node2 otherNode;
                           if (flag == 0) {
                              if (sibling == null) {
                                 otherNode = secondEdge.prevInEdge().source();
                              } else {
                                 sibling = secondEdge.nextInEdge();
                                 otherNode = sibling.source();
                              }
                           } else {
                              otherNode = sibling.source();
                           }

                           Node2 secondOtherNode = otherNode;
                           return this.glyphComparator.compare(secondNode, secondOtherNode);
                        }

                        // Neither target is negative: target positions, then target side, target
                        // order and edge index.
                        result = this.glyphComparator.compare(firstEnd, secondEnd);
                     }

                     int endResult = result;
                     int value = endResult;
                     if (flag == 0) {
                        if (value == 0) {
                           int tieResult = this.tieComparator.compare(firstEdge, secondEdge);
                           int tieValue = tieResult;
                           if (flag == 0) {
                              if (tieValue == 0) {
                                 int finalResult = this.finalComparator.compare(firstEdge, secondEdge);
                                 int finalValue = finalResult;
                                 if (flag == 0) {
                                    if (finalValue == 0) {
                                       return firstEdge.index() - secondEdge.index();
                                    }

                                    finalValue = finalResult;
                                 }

                                 return finalValue;
                              }

                              tieValue = tieResult;
                           }

                           return tieValue;
                        }

                        value = endResult;
                     }

                     return value;
                  }

                  mirrorValue = mirrorResult;
               }

               return mirrorValue;
            }

            levelValue = levelResult;
         }

         return levelValue;
      }
   }

   /**
    * From logicalOrder(false): compares target side and target order first, then ranks source
    * nodes through out-edge neighbours exactly as LeftFirstOrderComparator does, with source side,
    * source order and edge index as final tie-breaks.
    */
   static final class RightFirstOrderComparator implements Comparator {
      private final int[] orderIndices;
      private final Comparator runComparator;
      private final Comparator glyphComparator;
      private final Comparator levelComparator;
      private final Comparator finalComparator;
      private final Comparator mirrorComparator;
      private final Comparator tieComparator;

      RightFirstOrderComparator(int[] orderIndices, Comparator runComparator, Comparator glyphComparator, Comparator levelComparator, Comparator mirrorComparator, Comparator tieComparator, Comparator finalComparator) {
         this.orderIndices = orderIndices;
         this.runComparator = runComparator;
         this.glyphComparator = glyphComparator;
         this.levelComparator = levelComparator;
         this.mirrorComparator = mirrorComparator;
         this.finalComparator = finalComparator;
         this.tieComparator = tieComparator;
      }

      /**
       * firstNode and secondNode are targets for turns; firstEnd and secondEnd, the sources, are
       * ranked.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         Edge2 firstEdge = (Edge2)first;
         Edge2 secondEdge = (Edge2)second;
         Node2 firstNode = firstEdge.target();
         Node2 secondNode = secondEdge.target();
         // Target side, then target order, decide before any node is ranked.
         int levelResult = this.levelComparator.compare(firstEdge, secondEdge);
         int levelValue = levelResult;
         if (flag == 0) {
            if (levelValue == 0) {
               int mirrorResult = this.mirrorComparator.compare(firstEdge, secondEdge);
               int mirrorValue = mirrorResult;
               if (flag == 0) {
                  if (mirrorValue == 0) {
                     Node2 firstEnd = firstEdge.source();
                     Node2 secondEnd = secondEdge.source();
                     // Same four-case split on negative source entries as
                     // LeftFirstOrderComparator.
                     int result = this.orderIndices[firstEnd.index()];
                     if (flag == 0) {
                        if (result < 0) {
                           Edge2 firstSibling = firstEdge.nextOutEdge();
                           Edge2 firstNeighbor;
                           if (flag == 0) {
                              if (firstSibling == null) {
                                 firstNeighbor = firstEdge.prevOutEdge();
                              } else {
                                 firstSibling = firstEdge;
                                 firstNeighbor = firstSibling.nextOutEdge();
                              }
                           } else {
                              firstNeighbor = firstSibling.nextOutEdge();
                           }

                           Edge2 firstOther = firstNeighbor;
                           Node2 firstOtherNode = firstOther.target();
                           int secondResult = this.orderIndices[secondEnd.index()];
                           if (flag == 0) {
                              if (secondResult < 0) {
                                 Edge2 secondSibling = secondEdge.nextOutEdge();
                                 Edge2 secondNeighbor;
                                 if (flag == 0) {
                                    if (secondSibling == null) {
                                       secondNeighbor = secondEdge.prevOutEdge();
                                    } else {
                                       secondSibling = secondEdge;
                                       secondNeighbor = secondSibling.nextOutEdge();
                                    }
                                 } else {
                                    secondNeighbor = secondSibling.nextOutEdge();
                                 }

                                 Edge2 secondOther = secondNeighbor;
                                 Node2 secondOtherNode = secondOther.target();
                                 // Turns compare the edge's target position with the target of its
                                 // neighbour out-edge.
                                 int firstTurn = this.glyphComparator.compare(firstNode, firstOtherNode);
                                 int secondTurn = this.glyphComparator.compare(secondNode, secondOtherNode);
                                 int turn = firstTurn;
                                 decided: {
                                    if (flag == 0) {
                                       if (turn < 0) {
                                          turn = secondTurn;
                                          if (flag == 0) {
                                             if (turn > 0) {
                                                return 1;
                                             }

                                             turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                                          }
                                          break decided;
                                       }

                                       turn = secondTurn;
                                    }

                                    if (flag == 0) {
                                       if (turn < 0) {
                                          return -1;
                                       }

                                       turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                                    }
                                 }

                                 int pairResult = turn;
                                 int value = pairResult;
                                 if (flag == 0) {
                                    if (value == 0) {
                                       int otherLevel = this.levelComparator.compare(secondOther, firstOther);
                                       int otherLevelValue = otherLevel;
                                       if (flag == 0) {
                                          if (otherLevelValue == 0) {
                                             int otherMirror = this.mirrorComparator.compare(secondOther, firstOther);
                                             int otherMirrorValue = otherMirror;
                                             if (flag == 0) {
                                                if (otherMirrorValue == 0) {
                                                   // Source index difference scaled by firstTurn once
                                                   // the neighbour comparisons all tie.
                                                   return (firstEnd.index() - secondEnd.index()) * firstTurn;
                                                }

                                                otherMirrorValue = otherMirror;
                                             }

                                             return otherMirrorValue;
                                          }

                                          otherLevelValue = otherLevel;
                                       }

                                       return otherLevelValue;
                                    }

                                    value = pairResult;
                                 }

                                 return value;
                              }

                              secondResult = this.glyphComparator.compare(firstOtherNode, firstNode);
                           }

                           return secondResult;
                        }

                        result = this.orderIndices[secondEnd.index()];
                     }

                     if (flag == 0) {
                        if (result < 0) {
                           Edge2 sibling = secondEdge.nextOutEdge();
                           Node2 otherNode;
                           if (flag == 0) {
                              if (sibling == null) {
                                 otherNode = secondEdge.prevOutEdge().target();
                              } else {
                                 sibling = secondEdge.nextOutEdge();
                                 otherNode = sibling.target();
                              }
                           } else {
                              otherNode = sibling.target();
                           }

                           Node2 secondOtherNode = otherNode;
                           return this.glyphComparator.compare(secondNode, secondOtherNode);
                        }

                        // Neither source is negative: source positions, then source side, source
                        // order and edge index.
                        result = this.glyphComparator.compare(firstEnd, secondEnd);
                     }

                     int endResult = result;
                     int value = endResult;
                     if (flag == 0) {
                        if (value == 0) {
                           int tieResult = this.tieComparator.compare(firstEdge, secondEdge);
                           int tieValue = tieResult;
                           if (flag == 0) {
                              if (tieValue == 0) {
                                 int finalResult = this.finalComparator.compare(firstEdge, secondEdge);
                                 int finalValue = finalResult;
                                 if (flag == 0) {
                                    if (finalValue == 0) {
                                       return firstEdge.index() - secondEdge.index();
                                    }

                                    finalValue = finalResult;
                                 }

                                 return finalValue;
                              }

                              tieValue = tieResult;
                           }

                           return tieValue;
                        }

                        value = endResult;
                     }

                     return value;
                  }

                  mirrorValue = mirrorResult;
               }

               return mirrorValue;
            }

            levelValue = levelResult;
         }

         return levelValue;
      }
   }

   /**
    * From reverseOrder(true): ranks target nodes first, using in-edge neighbours when a target
    * entry is negative, and turns compare source positions. levelComparator and mirrorComparator
    * (source side, source order) are used only between neighbour edges; tieComparator,
    * finalComparator (target side, target order) and edge index break ties between plain target
    * positions.
    */
   static final class LeftOuterOrderComparator implements Comparator {
      private final int[] orderIndices;
      private final Comparator runComparator;
      private final Comparator glyphComparator;
      private final Comparator levelComparator;
      private final Comparator mirrorComparator;
      private final Comparator tieComparator;
      private final Comparator finalComparator;

      LeftOuterOrderComparator(int[] orderIndices, Comparator runComparator, Comparator glyphComparator, Comparator levelComparator, Comparator mirrorComparator, Comparator tieComparator, Comparator finalComparator) {
         this.orderIndices = orderIndices;
         this.runComparator = runComparator;
         this.glyphComparator = glyphComparator;
         this.levelComparator = levelComparator;
         this.mirrorComparator = mirrorComparator;
         this.tieComparator = tieComparator;
         this.finalComparator = finalComparator;
      }

      /**
       * firstNode and secondNode are sources for turns; firstEnd and secondEnd are the targets
       * being ranked.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         Edge2 firstEdge = (Edge2)first;
         Edge2 secondEdge = (Edge2)second;
         Node2 firstNode = firstEdge.source();
         Node2 secondNode = secondEdge.source();
         Node2 firstEnd = firstEdge.target();
         Node2 secondEnd = secondEdge.target();
         int result = this.orderIndices[firstEnd.index()];
         if (flag == 0) {
            if (result < 0) {
               // Neighbour: next in-edge of the same target, or the previous one when this edge is
               // last.
               Edge2 firstSibling = firstEdge.nextInEdge();
               Edge2 firstNeighbor;
               if (flag == 0) {
                  if (firstSibling == null) {
                     firstNeighbor = firstEdge.prevInEdge();
                  } else {
                     firstSibling = firstEdge;
                     firstNeighbor = firstSibling.nextInEdge();
                  }
               } else {
                  firstNeighbor = firstSibling.nextInEdge();
               }

               Edge2 firstOther = firstNeighbor;
               Node2 firstOtherNode = firstOther.source();
               int secondResult = this.orderIndices[secondEnd.index()];
               if (flag == 0) {
                  if (secondResult < 0) {
                     Edge2 secondSibling = secondEdge.nextInEdge();
                     Edge2 secondNeighbor;
                     if (flag == 0) {
                        if (secondSibling == null) {
                           secondNeighbor = secondEdge.prevInEdge();
                        } else {
                           secondSibling = secondEdge;
                           secondNeighbor = secondSibling.nextInEdge();
                        }
                     } else {
                        secondNeighbor = secondSibling.nextInEdge();
                     }

                     Edge2 secondOther = secondNeighbor;
                     Node2 secondOtherNode = secondOther.source();
                     // Turn: own source position minus the neighbour's source position.
                     int firstTurn = this.glyphComparator.compare(firstNode, firstOtherNode);
                     int secondTurn = this.glyphComparator.compare(secondNode, secondOtherNode);
                     int turn = firstTurn;
                     decided: {
                        if (flag == 0) {
                           if (turn < 0) {
                              turn = secondTurn;
                              if (flag == 0) {
                                 if (turn > 0) {
                                    return 1;
                                 }

                                 turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                              }
                              break decided;
                           }

                           turn = secondTurn;
                        }

                        if (flag == 0) {
                           if (turn < 0) {
                              return -1;
                           }

                           turn = this.glyphComparator.compare(secondOtherNode, firstOtherNode);
                        }
                     }

                     int pairResult = turn;
                     int value = pairResult;
                     if (flag == 0) {
                        if (value == 0) {
                           // Neighbour tie: source side, then source order of the neighbour edges,
                           // second before first, then target index difference times firstTurn.
                           int otherLevel = this.levelComparator.compare(secondOther, firstOther);
                           int otherLevelValue = otherLevel;
                           if (flag == 0) {
                              if (otherLevelValue == 0) {
                                 int otherMirror = this.mirrorComparator.compare(secondOther, firstOther);
                                 int otherMirrorValue = otherMirror;
                                 if (flag == 0) {
                                    if (otherMirrorValue == 0) {
                                       return (firstEnd.index() - secondEnd.index()) * firstTurn;
                                    }

                                    otherMirrorValue = otherMirror;
                                 }

                                 return otherMirrorValue;
                              }

                              otherLevelValue = otherLevel;
                           }

                           return otherLevelValue;
                        }

                        value = pairResult;
                     }

                     return value;
                  }

                  // Only the first target is negative: its neighbour's source against its own
                  // source.
                  secondResult = this.glyphComparator.compare(firstOtherNode, firstNode);
               }

               return secondResult;
            }

            result = this.orderIndices[secondEnd.index()];
         }

         if (flag == 0) {
            if (result < 0) {
               // Only the second target is negative: its own source against its neighbour's
               // source.
               Edge2 sibling = secondEdge.nextInEdge();
               Node2 otherNode;
               if (flag == 0) {
                  if (sibling == null) {
                     otherNode = secondEdge.prevInEdge().source();
                  } else {
                     sibling = secondEdge.nextInEdge();
                     otherNode = sibling.source();
                  }
               } else {
                  otherNode = sibling.source();
               }

               Node2 secondOtherNode = otherNode;
               return this.glyphComparator.compare(secondNode, secondOtherNode);
            }

            // Neither target is negative: target positions, then target side, target order and
            // edge index.
            result = this.glyphComparator.compare(firstEnd, secondEnd);
         }

         int endResult = result;
         int value = endResult;
         if (flag == 0) {
            if (value == 0) {
               int tieResult = this.tieComparator.compare(firstEdge, secondEdge);
               int tieValue = tieResult;
               if (flag == 0) {
                  if (tieValue == 0) {
                     int finalResult = this.finalComparator.compare(firstEdge, secondEdge);
                     int finalValue = finalResult;
                     if (flag == 0) {
                        if (finalValue == 0) {
                           return firstEdge.index() - secondEdge.index();
                        }

                        finalValue = finalResult;
                     }

                     return finalValue;
                  }

                  tieValue = tieResult;
               }

               return tieValue;
            }

            value = endResult;
         }

         return value;
      }
   }

   /**
    * From visualOrder(true): runComparator is the position comparator, glyphComparator the source
    * side and tieComparator the source order. Edges with a common source are ordered by side and
    * order alone; edges with different sources are ranked by source position, with out-edge
    * neighbours used when a source entry is negative.
    */
   static final class BackwardOrderComparator implements Comparator {
      final Comparator runComparator;
      final Comparator glyphComparator;
      final Comparator tieComparator;
      final int[] orderIndices;

      BackwardOrderComparator(int[] orderIndices, Comparator runComparator, Comparator glyphComparator, Comparator tieComparator) {
         this.orderIndices = orderIndices;
         this.runComparator = runComparator;
         this.glyphComparator = glyphComparator;
         this.tieComparator = tieComparator;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         Edge2 firstEdge = (Edge2)first;
         Edge2 secondEdge = (Edge2)second;
         Node2 firstNode = firstEdge.source();
         Node2 secondNode = secondEdge.source();
         // Same source node: side, then order; with no index fallback, two edges equal in both
         // tie.
         if (firstNode == secondNode) {
            int glyphResult = this.glyphComparator.compare(firstEdge, secondEdge);
            int glyphValue = glyphResult;
            if (flag == 0) {
               if (glyphValue == 0) {
                  return this.tieComparator.compare(firstEdge, secondEdge);
               }

               glyphValue = glyphResult;
            }

            return glyphValue;
         }

         // Same four-case split as the Left and Right composites, applied to the source nodes.
         int result = this.orderIndices[firstNode.index()];
         if (flag == 0) {
            if (result < 0) {
               Edge2 firstSibling = firstEdge.nextOutEdge();
               Edge2 firstNeighbor;
               if (flag == 0) {
                  if (firstSibling == null) {
                     firstNeighbor = firstEdge.prevOutEdge();
                  } else {
                     firstSibling = firstEdge;
                     firstNeighbor = firstSibling.nextOutEdge();
                  }
               } else {
                  firstNeighbor = firstSibling.nextOutEdge();
               }

               Edge2 firstOther = firstNeighbor;
               Node2 firstOtherNode = firstOther.target();
               int secondResult = this.orderIndices[secondNode.index()];
               if (flag == 0) {
                  if (secondResult < 0) {
                     Edge2 secondSibling = secondEdge.nextOutEdge();
                     Edge2 secondNeighbor;
                     if (flag == 0) {
                        if (secondSibling == null) {
                           secondNeighbor = secondEdge.prevOutEdge();
                        } else {
                           secondSibling = secondEdge;
                           secondNeighbor = secondSibling.nextOutEdge();
                        }
                     } else {
                        secondNeighbor = secondSibling.nextOutEdge();
                     }

                     Edge2 secondOther = secondNeighbor;
                     Node2 secondOtherNode = secondOther.target();
                     // Turns: position of the edge's own target minus the neighbour's target.
                     int firstTurn = this.runComparator.compare(firstEdge.target(), firstOtherNode);
                     int secondTurn = this.runComparator.compare(secondEdge.target(), secondOtherNode);
                     int turn = firstTurn;
                     decided: {
                        if (flag == 0) {
                           if (turn < 0) {
                              turn = secondTurn;
                              if (flag == 0) {
                                 if (turn > 0) {
                                    return 1;
                                 }

                                 turn = this.runComparator.compare(secondOtherNode, firstOtherNode);
                              }
                              break decided;
                           }

                           turn = secondTurn;
                        }

                        if (flag == 0) {
                           if (turn < 0) {
                              return -1;
                           }

                           turn = this.runComparator.compare(secondOtherNode, firstOtherNode);
                        }
                     }

                     int pairResult = turn;
                     int value = pairResult;
                     if (flag == 0) {
                        if (value == 0) {
                           // Neighbour tie: side, then order of the neighbour edges, second before
                           // first, then the source index difference scaled by firstTurn.
                           int otherGlyph = this.glyphComparator.compare(secondOther, firstOther);
                           int otherGlyphValue = otherGlyph;
                           if (flag == 0) {
                              if (otherGlyphValue == 0) {
                                 int otherTie = this.tieComparator.compare(secondOther, firstOther);
                                 int otherTieValue = otherTie;
                                 if (flag == 0) {
                                    if (otherTieValue == 0) {
                                       return (firstNode.index() - secondNode.index()) * firstTurn;
                                    }

                                    otherTieValue = otherTie;
                                 }

                                 return otherTieValue;
                              }

                              otherGlyphValue = otherGlyph;
                           }

                           return otherGlyphValue;
                        }

                        value = pairResult;
                     }

                     return value;
                  }

                  // Only the first source is negative: the neighbour's target against the first
                  // edge's own target.
                  secondResult = this.runComparator.compare(firstOtherNode, firstEdge.target());
               }

               return secondResult;
            }

            result = this.orderIndices[secondNode.index()];
         }

         if (flag == 0) {
            if (result < 0) {
               // Only the second source is negative: its own target against its neighbour's
               // target.
               Edge2 sibling = secondEdge.nextOutEdge();
               Node2 otherNode;
               if (flag == 0) {
                  if (sibling == null) {
                     otherNode = secondEdge.prevOutEdge().target();
                  } else {
                     sibling = secondEdge.nextOutEdge();
                     otherNode = sibling.target();
                  }
               } else {
                  otherNode = sibling.target();
               }

               Node2 secondOtherNode = otherNode;
               return this.runComparator.compare(secondEdge.target(), secondOtherNode);
            }

            // Neither is negative: source positions, returned as they are; sources at equal
            // positions, as in different layers, give 0.
            result = this.runComparator.compare(firstNode, secondNode);
         }

         return result;
      }
   }

   /**
    * Target-end counterpart of BackwardOrderComparator from visualOrder(false): groups by target
    * node, orders edges with a shared target by target side then target order, and uses in-edge
    * neighbours with source positions for turns when a target entry is negative.
    */
   static final class ForwardOrderComparator implements Comparator {
      final Comparator runComparator;
      final Comparator glyphComparator;
      final Comparator tieComparator;
      final int[] orderIndices;

      ForwardOrderComparator(int[] orderIndices, Comparator runComparator, Comparator glyphComparator, Comparator tieComparator) {
         this.orderIndices = orderIndices;
         this.runComparator = runComparator;
         this.glyphComparator = glyphComparator;
         this.tieComparator = tieComparator;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         Edge2 firstEdge = (Edge2)first;
         Edge2 secondEdge = (Edge2)second;
         Node2 firstNode = firstEdge.target();
         Node2 secondNode = secondEdge.target();
         // The same target node object: target side, then target order, with no further fallback.
         if (firstNode == secondNode) {
            int glyphResult = this.glyphComparator.compare(firstEdge, secondEdge);
            int glyphValue = glyphResult;
            if (flag == 0) {
               if (glyphValue == 0) {
                  return this.tieComparator.compare(firstEdge, secondEdge);
               }

               glyphValue = glyphResult;
            }

            return glyphValue;
         }

         int result = this.orderIndices[firstNode.index()];
         if (flag == 0) {
            if (result < 0) {
               Edge2 firstSibling = firstEdge.nextInEdge();
               Edge2 firstNeighbor;
               if (flag == 0) {
                  if (firstSibling == null) {
                     firstNeighbor = firstEdge.prevInEdge();
                  } else {
                     firstSibling = firstEdge;
                     firstNeighbor = firstSibling.nextInEdge();
                  }
               } else {
                  firstNeighbor = firstSibling.nextInEdge();
               }

               Edge2 firstOther = firstNeighbor;
               Node2 firstOtherNode = firstOther.source();
               int secondResult = this.orderIndices[secondNode.index()];
               if (flag == 0) {
                  if (secondResult < 0) {
                     Edge2 secondSibling = secondEdge.nextInEdge();
                     Edge2 secondNeighbor;
                     if (flag == 0) {
                        if (secondSibling == null) {
                           secondNeighbor = secondEdge.prevInEdge();
                        } else {
                           secondSibling = secondEdge;
                           secondNeighbor = secondSibling.nextInEdge();
                        }
                     } else {
                        secondNeighbor = secondSibling.nextInEdge();
                     }

                     Edge2 secondOther = secondNeighbor;
                     Node2 secondOtherNode = secondOther.source();
                     // Turn: own source position minus the neighbour in-edge's source position.
                     int firstTurn = this.runComparator.compare(firstEdge.source(), firstOtherNode);
                     int secondTurn = this.runComparator.compare(secondEdge.source(), secondOtherNode);
                     int turn = firstTurn;
                     decided: {
                        if (flag == 0) {
                           if (turn < 0) {
                              turn = secondTurn;
                              if (flag == 0) {
                                 if (turn > 0) {
                                    return 1;
                                 }

                                 turn = this.runComparator.compare(secondOtherNode, firstOtherNode);
                              }
                              break decided;
                           }

                           turn = secondTurn;
                        }

                        if (flag == 0) {
                           if (turn < 0) {
                              return -1;
                           }

                           turn = this.runComparator.compare(secondOtherNode, firstOtherNode);
                        }
                     }

                     int pairResult = turn;
                     int value = pairResult;
                     if (flag == 0) {
                        if (value == 0) {
                           int otherGlyph = this.glyphComparator.compare(secondOther, firstOther);
                           int otherGlyphValue = otherGlyph;
                           if (flag == 0) {
                              if (otherGlyphValue == 0) {
                                 int otherTie = this.tieComparator.compare(secondOther, firstOther);
                                 int otherTieValue = otherTie;
                                 if (flag == 0) {
                                    if (otherTieValue == 0) {
                                       return (firstNode.index() - secondNode.index()) * firstTurn;
                                    }

                                    otherTieValue = otherTie;
                                 }

                                 return otherTieValue;
                              }

                              otherGlyphValue = otherGlyph;
                           }

                           return otherGlyphValue;
                        }

                        value = pairResult;
                     }

                     return value;
                  }

                  secondResult = this.runComparator.compare(firstOtherNode, firstEdge.source());
               }

               return secondResult;
            }

            result = this.orderIndices[secondNode.index()];
         }

         if (flag == 0) {
            if (result < 0) {
               Edge2 sibling = secondEdge.nextInEdge();
               Node2 otherNode;
               if (flag == 0) {
                  if (sibling == null) {
                     otherNode = secondEdge.prevInEdge().source();
                  } else {
                     sibling = secondEdge.nextInEdge();
                     otherNode = sibling.source();
                  }
               } else {
                  otherNode = sibling.source();
               }

               Node2 secondOtherNode = otherNode;
               return this.runComparator.compare(secondEdge.source(), secondOtherNode);
            }

            // Neither target is negative: target positions, with no index fallback.
            result = this.runComparator.compare(firstNode, secondNode);
         }

         return result;
      }
   }

   // Offsets of incoming edge ends: layer position plus a side-dependent fraction.
   static final class OffsetComparator implements Comparator {
      /**
       * Key per edge by Edge2.index(); edges that are never an incoming edge of a node in a layer
       * keep 0.
       */
      private final float[] offsets;

      /**
       * Walks each layer in list order and stores position + offset for every incoming edge, using
       * the anchor from getEdgeMap and the edge's target point. Example: position 2, side 4, y 500
       * gives 2 + 0.3 + 0.05 = 2.35.
       */
      public OffsetComparator(GraphView layout, LayerList layers, EdgeStyles graphIndex) {
         int flag = ControlFlags.state;
         this.offsets = new float[layout.edgeCount()];
         int layerIndex = 0;
         while(layerIndex < layers.size()) {
            Layer layer = layers.get(layerIndex);
            // position restarts at 0 in each layer, so keys from different layers share one range.
            int position = 0;
            ListCell cell = layer.getNodes().firstCell();

            cellLoop:
            while(true) {
               if (cell != null) {
                  Object element = cell.getValue();

                  nodeLoop:
                  while(true) {
                     Node2 node = (Node2)element;
                     if (flag != 0) {
                        break cellLoop;
                     }

                     Edge2 edge = node.firstInEdge();
                     while(edge != null) {
                        Anchor anchor = graphIndex.getEdgeInfo(edge).getEdgeMap();
                        Point2 point = layout.getEdgeTarget(edge);
                        element = anchor;
                        if (flag != 0) {
                           continue nodeLoop;
                        }

                        float offset;
                        resolved: {
                           int side;
                           sideRead: {
                              bySide: {
                                 anySide: {
                                    if (flag == 0) {
                                       if (element == null) {
                                          break anySide;
                                       }

                                       element = anchor;
                                    }

                                    // Null or any-side anchors skip getSide and use the x
                                    // fraction.
                                    side = ((Anchor)element).isAnySide() ? 1 : 0;
                                    if (flag != 0) {
                                       break sideRead;
                                    }

                                    if (side == 0) {
                                       break bySide;
                                    }
                                 }

                                 // The fraction lies in (-1, 1) while |x| is below 10000 and, for
                                 // sides 4 and 8, |y| is below 7000; beyond that, keys of adjacent
                                 // positions can interleave.
                                 offset = (float)(point.x / 10000.0D);
                                 if (flag == 0) {
                                    break resolved;
                                 }
                              }

                              side = anchor.getSide();
                           }

                           plainOffset: {
                              // getSide 4 adds 0.3 plus the y fraction, 8 subtracts 0.3 and the y
                              // fraction, any other value uses x like the any-side case.
                              switch(side) {
                              case 4:
                                 offset = 0.3F + (float)(point.y / 10000.0D);
                                 if (flag != 0) {
                                    break;
                                 }

                                 break resolved;
                              case 8:
                                 break;
                              default:
                                 break plainOffset;
                              }

                              offset = -0.3F - (float)(point.y / 10000.0D);
                              if (flag == 0) {
                                 break resolved;
                              }
                           }

                           offset = (float)(point.x / 10000.0D);
                        }

                        // Keys are computed once here, so they reflect the coordinates and anchors
                        // at construction time; later changes need a new comparator.
                        this.offsets[edge.index()] = position + offset;
                        edge = edge.nextInEdge();
                        if (flag != 0) {
                           break;
                        }
                     }

                     cell = cell.getLeft();
                     ++position;
                     if (flag != 0) {
                        break;
                     }

                     continue cellLoop;
                  }
               }

               // A null cell ends the layer; the outer loop then tests the next index.
               ++layerIndex;
               break;
            }

            if (flag != 0) {
               return;
            }
         }
      }

      /**
       * Three-way comparison of the stored keys; a NaN difference fails both tests and compares as
       * 0.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         float difference = this.offsets[((Edge2)first).index()] - this.offsets[((Edge2)second).index()];
         int result = difference < 0.0F ? -1 : (difference == 0.0F ? 0 : 1);
         if (flag == 0) {
            if (result < 0) {
               return -1;
            }

            result = difference > 0.0F ? 1 : (difference == 0.0F ? 0 : -1);
         }

         if (flag == 0) {
            result = result > 0 ? 1 : 0;
         }

         return result;
      }
   }

   // Offsets of outgoing edge ends: layer position plus a side-dependent fraction.
   static final class LeadingOffsetComparator implements Comparator {
      /**
       * Source-end counterpart of OffsetComparator: outgoing edges, getNodeMap anchor and source
       * point, with sides 4 and 8 taking the y fraction with the opposite sign. Example: position
       * 2, side 4, y 500 gives 2 + 0.3 - 0.05 = 2.25.
       */
      private final float[] offsets;

      public LeadingOffsetComparator(GraphView layout, LayerList layers, EdgeStyles graphIndex) {
         int flag = ControlFlags.state;
         this.offsets = new float[layout.edgeCount()];
         int layerIndex = 0;
         while(layerIndex < layers.size()) {
            Layer layer = layers.get(layerIndex);
            int position = 0;
            ListCell cell = layer.getNodes().firstCell();

            cellLoop:
            while(true) {
               if (cell != null) {
                  Object element = cell.getValue();

                  nodeLoop:
                  while(true) {
                     Node2 node = (Node2)element;
                     if (flag != 0) {
                        break cellLoop;
                     }

                     Edge2 edge = node.firstOutEdge();
                     while(edge != null) {
                        Anchor anchor = graphIndex.getEdgeInfo(edge).getNodeMap();
                        Point2 point = layout.getEdgeSource(edge);
                        element = anchor;
                        if (flag != 0) {
                           continue nodeLoop;
                        }

                        float offset;
                        resolved: {
                           int side;
                           sideRead: {
                              bySide: {
                                 anySide: {
                                    if (flag == 0) {
                                       if (element == null) {
                                          break anySide;
                                       }

                                       element = anchor;
                                    }

                                    side = ((Anchor)element).isAnySide() ? 1 : 0;
                                    if (flag != 0) {
                                       break sideRead;
                                    }

                                    if (side == 0) {
                                       break bySide;
                                    }
                                 }

                                 offset = (float)(point.x / 10000.0D);
                                 if (flag == 0) {
                                    break resolved;
                                 }
                              }

                              side = anchor.getSide();
                           }

                           plainOffset: {
                              switch(side) {
                              case 4:
                                 offset = 0.3F - (float)(point.y / 10000.0D);
                                 if (flag != 0) {
                                    break;
                                 }

                                 break resolved;
                              case 8:
                                 break;
                              default:
                                 break plainOffset;
                              }

                              offset = -0.3F + (float)(point.y / 10000.0D);
                              if (flag == 0) {
                                 break resolved;
                              }
                           }

                           offset = (float)(point.x / 10000.0D);
                        }

                        // Stored once at construction, as in OffsetComparator.
                        this.offsets[edge.index()] = position + offset;
                        edge = edge.nextOutEdge();
                        if (flag != 0) {
                           break;
                        }
                     }

                     cell = cell.getLeft();
                     ++position;
                     if (flag != 0) {
                        break;
                     }

                     continue cellLoop;
                  }
               }

               ++layerIndex;
               break;
            }

            if (flag != 0) {
               return;
            }
         }
      }

      /**
       * Same three-way comparison as OffsetComparator; NaN differences compare as 0.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         float difference = this.offsets[((Edge2)first).index()] - this.offsets[((Edge2)second).index()];
         int result = difference < 0.0F ? -1 : (difference == 0.0F ? 0 : 1);
         if (flag == 0) {
            if (result < 0) {
               return -1;
            }

            result = difference > 0.0F ? 1 : (difference == 0.0F ? 0 : -1);
         }

         if (flag == 0) {
            result = result > 0 ? 1 : 0;
         }

         return result;
      }
   }

   /**
    * Computes LeadingOffsetComparator's value again on every call instead of caching it. Position
    * comes from the source node's EdgeStyles info rather than from a layer walk.
    */
   static final class TrailingComparator implements Comparator {
      private final LayerList runs;
      private final GraphView layout;
      private final EdgeStyles glyphs;

      public TrailingComparator(GraphView layout, LayerList runs, EdgeStyles glyphs) {
         this.layout = layout;
         this.glyphs = glyphs;
         this.runs = runs;
      }

      /**
       * Measures both edges on every call, so results follow the current coordinates and styles;
       * NaN compares as 0 as in the cached comparators.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         float difference = this.measure((Edge2)first) - this.measure((Edge2)second);
         int result = difference < 0.0F ? -1 : (difference == 0.0F ? 0 : 1);
         if (flag == 0) {
            if (result < 0) {
               return -1;
            }

            result = difference > 0.0F ? 1 : (difference == 0.0F ? 0 : -1);
         }

         if (flag == 0) {
            result = result > 0 ? 1 : 0;
         }

         return result;
      }

      /**
       * Key: source node width from getNodeInfo plus the fraction LeadingOffsetComparator uses.
       * Example: width 40, side 8, y 2000 gives 40 - 0.3 + 0.2 = 39.9.
       */
      private final float measure(Edge2 edge) {
         int flag = ControlFlags.state;
         Anchor anchor = this.glyphs.getEdgeInfo(edge).getNodeMap();
         Point2 point = this.layout.getEdgeSource(edge);
         Anchor checked = anchor;
         int side;
         float offset;
         sideRead: {
            bySide: {
               anySide: {
                  if (flag == 0) {
                     if (checked == null) {
                        break anySide;
                     }

                     checked = anchor;
                  }

                  side = checked.isAnySide() ? 1 : 0;
                  if (flag != 0) {
                     break sideRead;
                  }

                  if (side == 0) {
                     break bySide;
                  }
               }

               offset = (float)(point.x / 10000.0D);
               if (flag == 0) {
                  return this.glyphs.getNodeInfo(edge.source()).getWidth() + offset;
               }
            }

            side = anchor.getSide();
         }

         // Side 4 subtracts the y fraction from 0.3, side 8 adds it to -0.3, and any other value
         // uses x like the null and any-side cases.
         switch(side) {
         case 4:
            offset = 0.3F - (float)(point.y / 10000.0D);
            if (flag != 0) {
               break;
            }

            return this.glyphs.getNodeInfo(edge.source()).getWidth() + offset;
         case 8:
            break;
         default: {
            float plain = (float)(point.x / 10000.0D);
            return this.glyphs.getNodeInfo(edge.source()).getWidth() + plain;
         }
         }

         offset = -0.3F + (float)(point.y / 10000.0D);
         if (flag == 0) {
            return this.glyphs.getNodeInfo(edge.source()).getWidth() + offset;
         }

         offset = (float)(point.x / 10000.0D);
         return this.glyphs.getNodeInfo(edge.source()).getWidth() + offset;
      }
   }

   /**
    * Per-call counterpart of OffsetComparator, using the target anchor and target point and
    * positioned by the target node's EdgeStyles info.
    */
   static final class WidthComparator implements Comparator {
      private final LayerList runs;
      private final GraphView layout;
      private final EdgeStyles glyphs;

      public WidthComparator(GraphView layout, LayerList runs, EdgeStyles glyphs) {
         this.layout = layout;
         this.glyphs = glyphs;
         this.runs = runs;
      }

      /**
       * Measures both edges on every call; NaN compares as 0.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         float difference = this.measure((Edge2)first) - this.measure((Edge2)second);
         int result = difference < 0.0F ? -1 : (difference == 0.0F ? 0 : 1);
         if (flag == 0) {
            if (result < 0) {
               return -1;
            }

            result = difference > 0.0F ? 1 : (difference == 0.0F ? 0 : -1);
         }

         if (flag == 0) {
            result = result > 0 ? 1 : 0;
         }

         return result;
      }

      /**
       * Key: target node width plus the OffsetComparator fraction from the target anchor and
       * target point. Example: width 40, side 4, y 500 gives 40 + 0.3 + 0.05 = 40.35.
       */
      private final float measure(Edge2 edge) {
         int flag = ControlFlags.state;
         Anchor anchor = this.glyphs.getEdgeInfo(edge).getEdgeMap();
         Point2 point = this.layout.getEdgeTarget(edge);
         Anchor checked = anchor;
         int side;
         float offset;
         sideRead: {
            bySide: {
               anySide: {
                  if (flag == 0) {
                     if (checked == null) {
                        break anySide;
                     }

                     checked = anchor;
                  }

                  side = checked.isAnySide() ? 1 : 0;
                  if (flag != 0) {
                     break sideRead;
                  }

                  if (side == 0) {
                     break bySide;
                  }
               }

               offset = (float)(point.x / 10000.0D);
               if (flag == 0) {
                  return this.glyphs.getNodeInfo(edge.target()).getWidth() + offset;
               }
            }

            side = anchor.getSide();
         }

         switch(side) {
         case 4:
            offset = 0.3F + (float)(point.y / 10000.0D);
            if (flag != 0) {
               break;
            }

            return this.glyphs.getNodeInfo(edge.target()).getWidth() + offset;
         case 8:
            break;
         default: {
            float plain = (float)(point.x / 10000.0D);
            return this.glyphs.getNodeInfo(edge.target()).getWidth() + plain;
         }
         }

         offset = -0.3F - (float)(point.y / 10000.0D);
         if (flag == 0) {
            return this.glyphs.getNodeInfo(edge.target()).getWidth() + offset;
         }

         offset = (float)(point.x / 10000.0D);
         return this.glyphs.getNodeInfo(edge.target()).getWidth() + offset;
      }
   }

   // Orders edges descending by a coordinate of their source or target point.
   static final class ExtentComparator implements Comparator {
      GraphView layout;
      /**
       * true measures the edge's source point, false its target point.
       */
      boolean leftToRight;
      /**
       * true compares x, false y.
       */
      boolean strict;

      ExtentComparator(GraphView layout, boolean leftToRight, boolean strict) {
         this.leftToRight = leftToRight;
         this.layout = layout;
         this.strict = strict;
      }

      /**
       * difference is second minus first, so a larger coordinate sorts earlier. Example: first x
       * 40, second x 10 gives -30 and returns -1, putting first ahead. A NaN difference returns 0.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         Edge2 secondEdge = (Edge2)second;
         Edge2 firstEdge = (Edge2)first;
         boolean choice = this.leftToRight;
         double difference;
         computed: {
            ExtentComparator current;
            if (flag == 0) {
               if (choice) {
                  ExtentComparator self = this;
                  if (flag == 0) {
                     if (self.strict) {
                        difference = this.layout.getEdgeSource(secondEdge).x - this.layout.getEdgeSource(firstEdge).x;
                        if (flag == 0) {
                           break computed;
                        }
                     }

                     self = this;
                  }

                  difference = self.layout.getEdgeSource(secondEdge).y - this.layout.getEdgeSource(firstEdge).y;
                  if (flag == 0) {
                     break computed;
                  }
               }

               current = this;
               if (flag != 0) {
                  difference = current.layout.getEdgeTarget(secondEdge).y - this.layout.getEdgeTarget(firstEdge).y;
                  break computed;
               }

               choice = current.strict;
            }

            // Target point: x when strict, y otherwise.
            if (choice) {
               difference = this.layout.getEdgeTarget(secondEdge).x - this.layout.getEdgeTarget(firstEdge).x;
               if (flag != 0) {
                  current = this;
                  difference = current.layout.getEdgeTarget(secondEdge).y - this.layout.getEdgeTarget(firstEdge).y;
               }
            } else {
               current = this;
               difference = current.layout.getEdgeTarget(secondEdge).y - this.layout.getEdgeTarget(firstEdge).y;
            }
         }

         int result = difference > 0.0D ? 1 : (difference == 0.0D ? 0 : -1);
         if (flag == 0) {
            if (result > 0) {
               return 1;
            }

            result = difference < 0.0D ? -1 : (difference == 0.0D ? 0 : 1);
         }

         if (flag == 0) {
            result = result < 0 ? -1 : 0;
         }

         return result;
      }
   }

   /**
    * Node comparator returning the raw difference of per-node values, not just its sign; the
    * composites test its sign and, in their index fallback, multiply by it. Example: positions 5
    * and 2 give 3.
    */
   static final class IndexValueComparator implements Comparator {
      final int[] values;

      IndexValueComparator(int[] values) {
         this.values = values;
      }

      public int compare(Object first, Object second) {
         return this.values[((Node2)first).index()] - this.values[((Node2)second).index()];
      }
   }

   // Compares nodes by index, mapping a negative entry n back to -(n + 1).
   static final class IndexComparator implements Comparator {
      final int[] indices;

      IndexComparator(int[] indices) {
         this.indices = indices;
      }

      /**
       * Example: entries -3 and 2 both map to 2 and tie; -1 maps to 0.
       */
      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         int firstValue = this.indices[((Node2)first).index()];
         int secondValue = this.indices[((Node2)second).index()];
         int result = firstValue;
         if (flag == 0) {
            if (result < 0) {
               firstValue = -(firstValue + 1);
            }

            result = secondValue;
         }

         if (flag == 0) {
            if (result < 0) {
               secondValue = -(secondValue + 1);
            }

            result = firstValue - secondValue;
         }

         return result;
      }
   }

   /**
    * Positive numbers come first, ascending; all non-positive values, including the 0 of
    * unnumbered ends, tie after them. Example: 4 vs 0 gives -1, 0 vs -5 gives 0, 8 vs 4 gives 4.
    */
   static final class PositiveFirstComparator implements Comparator {
      final int[] values;

      PositiveFirstComparator(int[] values) {
         this.values = values;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         int firstValue = this.values[((Edge2)first).index()];
         int secondValue = this.values[((Edge2)second).index()];
         int result = firstValue;
         if (flag == 0) {
            if (result <= 0) {
               int other = secondValue;
               if (flag == 0) {
                  if (other <= 0) {
                     return 0;
                  }

                  other = 1;
               }

               return other;
            }

            result = secondValue;
         }

         if (flag == 0) {
            if (result <= 0) {
               return -1;
            }

            result = firstValue - secondValue;
         }

         return result;
      }
   }

   /**
    * Non-positive values come first and tie among themselves; positive numbers follow, ascending.
    * Example: 0 vs 4 gives -1, 4 vs -2 gives 1, 8 vs 4 gives 4.
    */
   static final class NegativeFirstComparator implements Comparator {
      final int[] values;

      NegativeFirstComparator(int[] values) {
         this.values = values;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         int firstValue = this.values[((Edge2)first).index()];
         int secondValue = this.values[((Edge2)second).index()];
         int result = firstValue;
         if (flag == 0) {
            if (result <= 0) {
               int other = secondValue;
               if (flag == 0) {
                  if (other <= 0) {
                     return 0;
                  }

                  other = -1;
               }

               return other;
            }

            result = secondValue;
         }

         if (flag == 0) {
            if (result <= 0) {
               return 1;
            }

            result = firstValue - secondValue;
         }

         return result;
      }
   }

   /**
    * Orders only pairs of positive numbers, by difference; any pair with a non-positive value
    * ties. Example: 8 vs 4 gives 4, 8 vs 0 gives 0.
    */
   static final class PositiveOnlyComparator implements Comparator {
      final int[] values;

      PositiveOnlyComparator(int[] values) {
         this.values = values;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         int firstValue = this.values[((Edge2)first).index()];
         int secondValue = this.values[((Edge2)second).index()];
         int result = firstValue;
         if (flag == 0) {
            if (result > 0) {
               int other = secondValue;
               if (flag != 0) {
                  return other;
               }

               if (other > 0) {
                  other = firstValue - secondValue;
                  return other;
               }
            }

            result = 0;
         }

         return result;
      }
   }

   /**
    * UNSET ranks as 0, equal to NEUTRAL; other codes subtract. Example: UNSET vs RIGHT gives -1,
    * LEFT vs RIGHT gives -2, UNSET vs NEUTRAL gives 0.
    */
   static final class ByteOrderComparator implements Comparator {
      final byte[] states;

      ByteOrderComparator(byte[] states) {
         this.states = states;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         byte firstState = this.states[((Edge2)first).index()];
         byte secondState = this.states[((Edge2)second).index()];
         byte current = firstState;
         byte marker = UNSET;
         if (flag == 0) {
            if (current == marker) {
               byte other = secondState;
               byte otherMarker = UNSET;
               if (flag == 0) {
                  if (other == otherMarker) {
                     return 0;
                  }

                  other = 0;
                  otherMarker = secondState;
               }

               return other - otherMarker;
            }

            current = secondState;
            marker = UNSET;
         }

         if (flag == 0) {
            if (current == marker) {
               return firstState - 0;
            }

            current = firstState;
            marker = secondState;
         }

         return current - marker;
      }
   }

   /**
    * UNSET sorts before every side and two UNSET tie; other codes subtract. Example: UNSET vs LEFT
    * gives -1, RIGHT vs UNSET gives 1, RIGHT vs LEFT gives 2.
    */
   static final class MarkerFirstComparator implements Comparator {
      final byte[] states;

      MarkerFirstComparator(byte[] states) {
         this.states = states;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         byte firstState = this.states[((Edge2)first).index()];
         byte secondState = this.states[((Edge2)second).index()];
         byte current = firstState;
         byte marker = UNSET;
         if (flag == 0) {
            if (current == marker) {
               byte other = secondState;
               if (flag == 0) {
                  if (other == UNSET) {
                     return 0;
                  }

                  other = -1;
               }

               return other;
            }

            current = secondState;
            marker = UNSET;
         }

         if (flag == 0) {
            if (current == marker) {
               return 1;
            }

            current = firstState;
            marker = secondState;
         }

         return current - marker;
      }
   }

   /**
    * UNSET sorts after every side and two UNSET tie; other codes subtract. Example: UNSET vs LEFT
    * gives 1, LEFT vs UNSET gives -1.
    */
   static final class MarkerLastComparator implements Comparator {
      final byte[] states;

      MarkerLastComparator(byte[] states) {
         this.states = states;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         byte firstState = this.states[((Edge2)first).index()];
         byte secondState = this.states[((Edge2)second).index()];
         byte current = firstState;
         byte marker = UNSET;
         if (flag == 0) {
            if (current == marker) {
               byte other = secondState;
               if (flag == 0) {
                  if (other == UNSET) {
                     return 0;
                  }

                  other = 1;
               }

               return other;
            }

            current = secondState;
            marker = UNSET;
         }

         if (flag == 0) {
            if (current == marker) {
               return -1;
            }

            current = firstState;
            marker = secondState;
         }

         return current - marker;
      }
   }

   /**
    * Orders only two set sides, by difference; a pair with UNSET ties. Example: RIGHT vs LEFT
    * gives 2, UNSET vs RIGHT gives 0.
    */
   static final class SentinelComparator implements Comparator {
      final byte[] states;

      SentinelComparator(byte[] states) {
         this.states = states;
      }

      public int compare(Object first, Object second) {
         int flag = ControlFlags.state;
         byte firstState = this.states[((Edge2)first).index()];
         byte secondState = this.states[((Edge2)second).index()];
         byte current = firstState;
         if (flag == 0) {
            if (current != UNSET) {
               byte left = secondState;
               byte right = UNSET;
               if (flag != 0) {
                  return left - right;
               }

               if (left != right) {
                  left = firstState;
                  right = secondState;
                  return left - right;
               }
            }

            current = 0;
         }

         return current;
      }
   }
}
