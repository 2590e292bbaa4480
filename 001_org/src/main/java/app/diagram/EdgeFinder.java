/*
 * Computes the drawn path of a diagram edge from an EdgeRealizer2. It cuts the line where it
 * leaves the start and end shapes, shortens each end by its arrow length (the gap) and then by its
 * arrow offset, and writes the remaining polyline into a GeneralPath along with the two end
 * points. buildOutline works on any flattened path held in a growing float array, while
 * trimLineEnds works on the edge's bend list, walking cells from both ends toward each other.
 * buildSelfLoop feeds a circle through the start anchor and first bend into buildOutline, and
 * buildRoundedPath rounds the corners of trimLineEnds' result using computeCornerOffset.
 * lineIntersectsRect and reversePath are standalone geometry helpers.
 */
package app.diagram;

import app.geometry.GeometryUtils;
import app.table.ListCell;
import app.table.LinkedObjectList;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * All members are static. Each edge method fills a path and the two end points for a EdgeRealizer2 and
 * returns a byte of flags, where bit 4 belongs to the start offset and bit 8 to the end offset.
 */
class EdgeFinder {
   /**
    * Private, so the class cannot be instantiated from outside.
    */
   private EdgeFinder() {
   }

   // Clips the flattened line path at both end shapes, applies the gaps and offsets
   // and writes the remaining polyline to outlinePath. Bit 4 marks the start side and
   // bit 8 the end side as cut back by its offset.
   public static byte buildOutline(EdgeRealizer2 gen, GeneralPath linePath, GeneralPath outlinePath, Point2D startPoint, Point2D endPoint) {
      // Read once into a local so every branch below tests the same value.
      boolean guard = Shape3.guardFlag;
      int flags = 0;
      // The width only scales the arrow offsets further down. Widths other than 1 are damped to an
      // eighth of their excess over 1, so a width of 9 becomes 1 + 8 / 8 = 2.
      float lineWidth = gen.getLineStyle().getLineWidth();
      float scaled = lineWidth;
      if(!guard) {
         if(scaled != 1.0) {
            scaled = 1.0F + (lineWidth - 1.0F) / 8.0F;
            lineWidth = scaled;
         }
      } else {
         lineWidth = scaled;
      }

      // Flatness 0.5 reduces curves to line segments, so each segment leaves its end point in the
      // first two floats and a two-element coords array is enough.
      PathIterator pathIterator = linePath.getPathIterator(null, 0.5);
      Shape3 startShape = gen.getStartShape();
      Shape3 endShape = gen.getEndShape();
      // The start port anchor seeds prevX/prevY, but the path's first point replaces it whenever
      // the path has one.
      float prevX = (float)gen.getStartPort().computeX(startShape);
      float prevY = (float)gen.getStartPort().computeY(startShape);
      float[] coords = new float[2];
      boolean done = pathIterator.isDone();
      if(!guard) {
         if(!done) {
            pathIterator.currentSegment(coords);
            prevX = coords[0];
            prevY = coords[1];
         }
      } else {
         prevX = coords[0];
         prevY = coords[1];
      }

      // Receives each boundary crossing that findSegmentIntersection reports.
      Point2D.Double hit = new Point2D.Double();
      // holds the "inside" test while scanning, then the initial capacity
      int capacity;
      // Consumes leading points that lie inside the start shape and keeps the last inside one in
      // prevX/prevY. The loop ends with coords on the first point outside, or on the last point
      // when the whole path is inside. It then sets the initial capacity to 32 floats, which is 16
      // vertices.
      while(true) {
         scanStart: {
            if(!pathIterator.isDone()) {
               pathIterator.currentSegment(coords);
               pathIterator.next();
               if(!guard) {
                  capacity = startShape.containsPoint(coords[0], coords[1]) ? 1 : 0;
                  if(guard) {
                     break;
                  }
                  if(capacity == 0) {
                     break scanStart;
                  }
                  prevX = coords[0];
                  prevY = coords[1];
               }
               if(!guard) {
                  continue;
               }
            }
         }
         capacity = 32;
         break;
      }

      // Vertices are stored as consecutive x, y pairs, so vertex k has its x at 2k and its y at 2k
      // + 1.
      float[] points = new float[capacity];
      int count = 0;
      if(!guard) {
         // The segment from the last inside point to the first outside one crosses the start
         // boundary. When the crossing is found, it becomes the first polyline vertex and the
         // reported start point. Otherwise the first outside point is used as it is.
         if(startShape.findSegmentIntersection(prevX, prevY, coords[0], coords[1], hit)) {
            points[count++] = (float)hit.getX();
            points[count++] = (float)hit.getY();
            startPoint.setLocation(hit);
            if(guard) {
               points[count++] = coords[0];
               points[count++] = coords[1];
               startPoint.setLocation(coords[0], coords[1]);
            }
         } else {
            points[count++] = coords[0];
            points[count++] = coords[1];
            startPoint.setLocation(coords[0], coords[1]);
         }
      } else {
         startPoint.setLocation(coords[0], coords[1]);
      }

      // Preloaded with the end port anchor so that, when no points remain in the iterator,
      // prevX/prevY below fall back to that anchor.
      coords[0] = (float)gen.getEndPort().computeX(endShape);
      coords[1] = (float)gen.getEndPort().computeY(endShape);
      int end;
      // Copies the remaining points and doubles the array when it is full. Points arrive in x/y
      // pairs and the capacity is even, so a pair never straddles the end. Afterwards prevX/prevY
      // hold the last point and end is the number of floats stored.
      while(true) {
         if(!pathIterator.isDone()) {
            pathIterator.currentSegment(coords);
            pathIterator.next();
            if(!guard) {
               end = count;
               if(guard) {
                  break;
               }
               if(end == points.length) {
                  float[] grown = new float[points.length * 2];
                  System.arraycopy(points, 0, grown, 0, points.length);
                  points = grown;
               }
               points[count++] = coords[0];
               points[count++] = coords[1];
            }
            if(!guard) {
               continue;
            }
         }
         prevX = coords[0];
         prevY = coords[1];
         end = count;
         break;
      }

      // Walks backward over the stored vertices while they lie inside the end shape, carrying the
      // vertex after the current one in prevX/prevY. At the first vertex outside, the segment to
      // the following vertex is cut at the end boundary. If every vertex is inside, index drops to
      // 0, last becomes -1 and nothing is drawn.
      int index = end;
      int startIndex;
      while(true) {
         scanEnd: {
            if(index > 1) {
               index--;
               coords[1] = points[index];
               index--;
               coords[0] = points[index];
               if(!guard) {
                  startIndex = endShape.containsPoint(coords[0], coords[1]) ? 1 : 0;
                  if(guard) {
                     break;
                  }
                  if(startIndex == 0) {
                     int crossing = endShape.findSegmentIntersection(prevX, prevY, coords[0], coords[1], hit) ? 1 : 0;
                     noHit: {
                        hitStored: {
                           if(!guard) {
                              if(crossing == 0) {
                                 break noHit;
                              }
                              // A crossing is written into the two slots just after the outside
                              // vertex, and index ends on its y. Example: an outside vertex at 6
                              // and 7 puts the crossing at 8 and 9, leaving index 9 and last 8.
                              index++;
                              if(guard) {
                                 break hitStored;
                              }
                              crossing = index + 2;
                           }
                           // Grows the array when the crossing's two floats would fall past its
                           // end.
                           if(crossing > points.length) {
                              float[] grown = new float[index + 4];
                              System.arraycopy(points, 0, grown, 0, points.length);
                              points = grown;
                           }
                           index++;
                           points[index] = (float)hit.x;
                           index++;
                           points[index] = (float)hit.y;
                           endPoint.setLocation(hit);
                        }
                        if(!guard) {
                           break scanEnd;
                        }
                     }
                     // Without a crossing, the outside vertex stays the last polyline vertex (last
                     // = index - 1 addresses its x), and endPoint takes the point after it, held
                     // in prevX/prevY.
                     index++;
                     endPoint.setLocation(prevX, prevY);
                     if(!guard) {
                        break scanEnd;
                     }
                  }
                  prevX = coords[0];
                  prevY = coords[1];
               }
               if(!guard) {
                  continue;
               }
            }
         }
         startIndex = 0;
         break;
      }

      // first and last are the indices of the x coordinates of the first and last kept vertices.
      // Each stage below runs only while first < last, meaning at least two vertices remain, and
      // leaves cmp = first and limit = last for the next stage.
      int first = startIndex;
      int last = index - 1;
      int cmp = first;
      int limit = last;
      if(!guard) {
         startGapBlock: {
            if(cmp < limit) {
               // Source arrow gap: walks forward along the polyline by the arrow length and moves
               // the start vertex to that arc distance. Example: vertices (0,0) and (10,0) with
               // length 4 give travelled = 10 > 4, so the start moves to 10 - 6 * 10 / 10 = 4.
               // Vertices passed on the way are dropped by advancing first. If the line is shorter
               // than the gap, first reaches last and nothing is drawn.
               float gap = (float)gen.getSourceArrow().getLength();
               cmp = gap > 0.0F ? 1 : gap == 0.0F ? 0 : -1;
               if(!guard) {
                  if(cmp > 0) {
                     float travelled = 0.0F;
                     do {
                        if(first >= last) {
                           break;
                        }
                        cmp = travelled < gap ? -1 : travelled == gap ? 0 : 1;
                        if(guard) {
                           break startGapBlock;
                        }
                        if(cmp >= 0) {
                           break;
                        }
                        float dx = points[first + 2] - points[first];
                        float dy = points[first + 3] - points[first + 1];
                        float length = (float)Math.sqrt(dx * dx + dy * dy);
                        travelled += length;
                        if(!guard) {
                           // When the walk ends exactly on a vertex, interpolation is skipped.
                           // first still advances onto that vertex, and the next comparison of
                           // travelled with gap stops the walk there.
                           if(travelled > gap) {
                              points[first] = points[first + 2] - (travelled - gap) * dx / length;
                              points[first + 1] = points[first + 3] - (travelled - gap) * dy / length;
                              if(!guard) {
                                 break;
                              }
                           }
                           first += 2;
                        }
                     } while(!guard);
                     cmp = first;
                  } else {
                     cmp = first;
                  }
               }
            } else {
               cmp = first;
            }
         }
         limit = last;
      }

      if(!guard) {
         endGapBlock: {
            if(cmp < limit) {
               // Target arrow gap: the same walk run from the last vertex backward, pulling last
               // toward first.
               float gap = (float)gen.getTargetArrow().getLength();
               cmp = gap > 0.0F ? 1 : gap == 0.0F ? 0 : -1;
               if(!guard) {
                  if(cmp > 0) {
                     float travelled = 0.0F;
                     do {
                        if(first >= last) {
                           break;
                        }
                        cmp = travelled < gap ? -1 : travelled == gap ? 0 : 1;
                        if(guard) {
                           break endGapBlock;
                        }
                        if(cmp >= 0) {
                           break;
                        }
                        float dx = points[last - 2] - points[last];
                        float dy = points[last - 1] - points[last + 1];
                        float length = (float)Math.sqrt(dx * dx + dy * dy);
                        travelled += length;
                        if(!guard) {
                           if(travelled > gap) {
                              points[last] = points[last - 2] - (travelled - gap) * dx / length;
                              points[last + 1] = points[last - 1] - (travelled - gap) * dy / length;
                              if(!guard) {
                                 break;
                              }
                           }
                           last -= 2;
                        }
                     } while(!guard);
                     cmp = first;
                  } else {
                     cmp = first;
                  }
               }
            } else {
               cmp = first;
            }
         }
         limit = last;
      }

      if(!guard) {
         startOffsetBlock: {
            if(cmp < limit) {
               // Source arrow offset, scaled by the damped line width. Unlike the gap, it is a
               // straight-line distance from the current start vertex, which acts as the anchor.
               // Vertices within that radius are skipped, and the first segment whose far end
               // reaches the radius is cut where it meets the circle.
               float offset = (float)gen.getSourceArrow().getOffset() * lineWidth;
               cmp = offset > 0.0F ? 1 : offset == 0.0F ? 0 : -1;
               if(!guard) {
                  if(cmp > 0) {
                     float anchorX = points[first];
                     float anchorY = points[first + 1];
                     float radiusSq = offset * offset;
                     do {
                        if(first >= last) {
                           break;
                        }
                        float fromX = points[first] - anchorX;
                        float fromY = points[first + 1] - anchorY;
                        float fromSq = fromX * fromX + fromY * fromY;
                        float toX = points[first + 2] - anchorX;
                        float toY = points[first + 3] - anchorY;
                        float toSq = toX * toX + toY * toY;
                        if(!guard) {
                           cmp = toSq > radiusSq ? 1 : toSq == radiusSq ? 0 : -1;
                           if(guard) {
                              break startOffsetBlock;
                           }
                           if(cmp >= 0) {
                              // intersect the segment with the circle of radius offset around the anchor
                              float segX = points[first + 2] - points[first];
                              float segY = points[first + 3] - points[first + 1];
                              // Solves |from + t * seg|^2 = offset^2 for the larger root t, with
                              // from measured from the anchor. Example: anchor (0,0), offset 5,
                              // segment from (3,0) to (10,0) gives quadA = 49, quadB = 42 and disc
                              // = 1764 + 4 * 49 * 16 = 4900. Then t = (-42 + 70) / 98 = 2/7, so
                              // the vertex moves to 3 + 7 * 2/7 = 5.
                              float quadA = segX * segX + segY * segY;
                              float quadB = 2.0F * (fromX * segX + fromY * segY);
                              float disc = quadB * quadB - 4.0F * quadA * (fromX * fromX + fromY * fromY - radiusSq);
                              int result = disc > 0.0F ? 1 : disc == 0.0F ? 0 : -1;
                              if(!guard) {
                                 int base;
                                 int bit;
                                 if(result >= 0) {
                                    float t = (-quadB + (float)Math.sqrt(disc)) / (2.0F * quadA);
                                    result = t > 0.0F ? 1 : t == 0.0F ? 0 : -1;
                                    if(!guard) {
                                       if(result >= 0) {
                                          result = t < 1.0F ? -1 : t == 1.0F ? 0 : 1;
                                          if(!guard) {
                                             if(result <= 0) {
                                                points[first] += segX * t;
                                                points[first + 1] += segY * t;
                                                // fromSq > 0 means the cut segment did not start at
                                                // the anchor, so at least one vertex was skipped and
                                                // the slot at first - 2 can take the stub. In the
                                                // example above, the stub point is 5 - 3 * 0.1 / 3 =
                                                // 4.9, so the kept line begins with a 0.1-long
                                                // piece.
                                                result = fromSq > 0.0F ? 1 : fromSq == 0.0F ? 0 : -1;
                                                if(!guard) {
                                                   if(result > 0) {
                                                      base = first;
                                                      bit = 2;
                                                      if(!guard) {
                                                         // short stub keeping the direction of the cut part
                                                         if(base >= bit) {
                                                            float distance = (float)Math.sqrt(fromSq);
                                                            points[first - 2] = points[first] - fromX * 0.1F / distance;
                                                            points[first - 1] = points[first + 1] - fromY * 0.1F / distance;
                                                            first -= 2;
                                                         }
                                                         base = flags;
                                                         bit = 4;
                                                      }
                                                   } else {
                                                      base = flags;
                                                      bit = 4;
                                                   }
                                                   result = (byte)(base | bit);
                                                }
                                             } else {
                                                base = flags;
                                                bit = 4;
                                                result = (byte)(base | bit);
                                             }
                                          }
                                       } else {
                                          base = flags;
                                          bit = 4;
                                          result = (byte)(base | bit);
                                       }
                                    }
                                 } else {
                                    base = flags;
                                    bit = 4;
                                    result = (byte)(base | bit);
                                 }
                              }
                              // Bit 4 is set once a segment reaching the radius is found, whether
                              // or not a root in [0, 1] moved the vertex; the walk then stops.
                              flags = result;
                              if(!guard) {
                                 break;
                              }
                           }
                           first += 2;
                        }
                     } while(!guard);
                     cmp = first;
                  } else {
                     cmp = first;
                  }
               }
            } else {
               cmp = first;
            }
         }
         limit = last;
      }

      if(!guard) {
         endOffsetBlock: {
            if(cmp < limit) {
               // Target arrow offset, mirrored: anchored at the last vertex and walking toward
               // first. The stub after the cut point goes into last + 2 and last + 3, the slots of
               // the vertex just skipped.
               float offset = (float)gen.getTargetArrow().getOffset() * lineWidth;
               cmp = offset > 0.0F ? 1 : offset == 0.0F ? 0 : -1;
               if(!guard) {
                  if(cmp > 0) {
                     float anchorX = points[last];
                     float anchorY = points[last + 1];
                     float radiusSq = offset * offset;
                     do {
                        if(first >= last) {
                           break;
                        }
                        float fromX = points[last] - anchorX;
                        float fromY = points[last + 1] - anchorY;
                        float fromSq = fromX * fromX + fromY * fromY;
                        float toX = points[last - 2] - anchorX;
                        float toY = points[last - 1] - anchorY;
                        float toSq = toX * toX + toY * toY;
                        if(!guard) {
                           cmp = toSq > radiusSq ? 1 : toSq == radiusSq ? 0 : -1;
                           if(guard) {
                              break endOffsetBlock;
                           }
                           if(cmp >= 0) {
                              float segX = points[last - 2] - points[last];
                              float segY = points[last - 1] - points[last + 1];
                              float quadA = segX * segX + segY * segY;
                              float quadB = 2.0F * (fromX * segX + fromY * segY);
                              float disc = quadB * quadB - 4.0F * quadA * (fromX * fromX + fromY * fromY - radiusSq);
                              int result = disc > 0.0F ? 1 : disc == 0.0F ? 0 : -1;
                              if(!guard) {
                                 int base;
                                 int bit;
                                 if(result >= 0) {
                                    float t = (-quadB + (float)Math.sqrt(disc)) / (2.0F * quadA);
                                    result = t > 0.0F ? 1 : t == 0.0F ? 0 : -1;
                                    if(!guard) {
                                       if(result >= 0) {
                                          result = t < 1.0F ? -1 : t == 1.0F ? 0 : 1;
                                          if(!guard) {
                                             if(result <= 0) {
                                                points[last] += segX * t;
                                                points[last + 1] += segY * t;
                                                result = fromSq > 0.0F ? 1 : fromSq == 0.0F ? 0 : -1;
                                                if(!guard) {
                                                   if(result > 0) {
                                                      base = last;
                                                      bit = points.length + 3;
                                                      if(!guard) {
                                                         if(base < bit) {
                                                            float distance = (float)Math.sqrt(fromSq);
                                                            points[last + 2] = points[last] - fromX * 0.1F / distance;
                                                            points[last + 3] = points[last + 1] - fromY * 0.1F / distance;
                                                            last += 2;
                                                         }
                                                         base = flags;
                                                         bit = 8;
                                                      }
                                                   } else {
                                                      base = flags;
                                                      bit = 8;
                                                   }
                                                   result = (byte)(base | bit);
                                                }
                                             } else {
                                                base = flags;
                                                bit = 8;
                                                result = (byte)(base | bit);
                                             }
                                          }
                                       } else {
                                          base = flags;
                                          bit = 8;
                                          result = (byte)(base | bit);
                                       }
                                    }
                                 } else {
                                    base = flags;
                                    bit = 8;
                                    result = (byte)(base | bit);
                                 }
                              }
                              // Bit 8 plays the same role for the end side as bit 4 does for the
                              // start.
                              flags = result;
                              if(!guard) {
                                 break;
                              }
                           }
                           last -= 2;
                        }
                     } while(!guard);
                     // The output path is reset on each route through here, so a polyline left
                     // with fewer than two vertices yields an empty outline.
                     outlinePath.reset();
                     cmp = first;
                  } else {
                     outlinePath.reset();
                     cmp = first;
                  }
               }
            } else {
               outlinePath.reset();
               cmp = first;
            }
         }
         if(guard) {
            return (byte)cmp;
         }
         limit = last;
      }

      // Emits the kept vertices from first to last inclusive. The two post-increments inside the
      // moveTo call are evaluated left to right, so they read x and then y.
      if(cmp < limit) {
         outlinePath.moveTo(points[first++], points[first++]);
         int next = first;
         do {
            if(next > last) {
               break;
            }
            outlinePath.lineTo(points[next++], points[next++]);
         } while(!guard);
      }

      cmp = flags;
      return (byte)cmp;
   }

   // Clips the bend chain at both end shapes, applies the gaps and offsets and writes
   // the resulting polyline to path.
   public static byte trimLineEnds(EdgeRealizer2 gen, GeneralPath path, Point2D startPoint, Point2D endPoint) {
      boolean guard = Shape3.guardFlag;
      byte flags = 0;
      // The bend list is walked from firstCell using getLeft and from lastCell using getRight.
      // startNode and endNode end up on the first and last bends that are still drawn.
      LinkedObjectList chain = gen.points;
      // A shared scratch point from RenderScratch, cleared before use. It receives every boundary
      // crossing in this method.
      Point2D.Double hit = RenderScratch.getInstance().offset;
      hit.y = 0.0;
      hit.x = 0.0;
      Shape3 startShape = gen.getStartShape();
      Shape3 endShape = gen.getEndShape();
      Port startSection = gen.getStartPort();
      Port endSection = gen.getEndPort();
      int found = 0;
      // Cleared first, so every early return below leaves an empty path together with flags 0.
      path.reset();
      double startX = startSection.computeX(startShape);
      double startY = startSection.computeY(startShape);
      ListCell startNode = chain.firstCell();
      ListCell startLimit = null;
      int result;
      // Only an anchor inside the start shape needs clipping. The chain anchor, bend, bend, ... is
      // tested segment by segment until one crosses the boundary. The crossing becomes the start,
      // startNode stays on the bend beyond it, and startLimit is the cell before that bend, which
      // is null when that bend is the first.
      if(startShape.containsPoint(startX, startY)) {
         double prevX = startX;
         double prevY = startY;
         while(startNode != null) {
            NodePoint bend = (NodePoint)startNode.getValue();
            found = startSection.intersectsRect(startShape, prevX, prevY, bend.getX(), bend.getY(), hit) ? 1 : 0;
            if(guard) {
               continue;
            }
            if(found != 0) {
               startX = hit.x;
               startY = hit.y;
               startLimit = startNode.getRight();
               break;
            }
            prevX = bend.getX();
            prevY = bend.getY();
            startNode = startNode.getLeft();
         }

         result = found;
         if(!guard) {
            // Every bend lay inside the start shape, so the last segment runs to the end port
            // anchor. A crossing there leaves startNode null and startLimit on the last cell.
            if(result == 0 && startNode == null) {
               found = startSection.intersectsRect(startShape, prevX, prevY, endSection.computeX(endShape), endSection.computeY(endShape), hit) ? 1 : 0;
               result = found;
               if(!guard) {
                  if(result != 0) {
                     startLimit = chain.lastCell();
                     startX = hit.x;
                     startY = hit.y;
                  }
                  result = found;
               }
            } else {
               result = found;
            }
         }

         if(!guard) {
            // No crossing anywhere means the edge never leaves the start shape, so nothing is
            // drawn.
            if(result == 0) {
               return flags;
            }
            startPoint.setLocation(startX, startY);
            result = 0;
         }
      } else {
         // An anchor outside the start shape is used directly, with startNode on the first bend
         // and startLimit null.
         startPoint.setLocation(startX, startY);
         result = 0;
      }

      int crossing = result;
      double endX = endSection.computeX(endShape);
      double endY = endSection.computeY(endShape);
      ListCell endNode = chain.lastCell();
      ListCell endLimit = null;
      int metStart = 0;
      double lineScale;
      double distance;
      int cmp;
      endSearch: {
         // The end side mirrors the start, walking back from the last bend with getRight. Once
         // endNode reaches startLimit, the walk has passed the bend beyond the start crossing, so
         // the remaining segment runs straight to the start point. A crossing there sets metStart,
         // which later suppresses all bends; no crossing returns an empty path.
         if(endShape.containsPoint(endX, endY)) {
            double prevX = endX;
            double prevY = endY;
            while(true) {
               endFound: {
                  if(endNode != null) {
                     Object current = endNode;
                     if(!guard) {
                        if(current == startLimit) {
                           crossing = endSection.intersectsRect(endShape, prevX, prevY, startX, startY, hit) ? 1 : 0;
                           int status = crossing;
                           if(!guard) {
                              if(status != 0) {
                                 endX = hit.x;
                                 endY = hit.y;
                                 endLimit = endNode.getLeft();
                                 metStart = 1;
                                 break endFound;
                              }
                              path.reset();
                              status = flags;
                           }
                           return (byte)status;
                        }
                        current = endNode.getValue();
                     }
                     NodePoint bend = (NodePoint)current;
                     double bendX = bend.getX();
                     double bendY = bend.getY();
                     crossing = endSection.intersectsRect(endShape, prevX, prevY, bendX, bendY, hit) ? 1 : 0;
                     if(guard) {
                        continue;
                     }
                     if(crossing == 0) {
                        prevX = bendX;
                        prevY = bendY;
                        endNode = endNode.getRight();
                        continue;
                     }
                     endX = hit.x;
                     endY = hit.y;
                     // endLimit is the cell after the bend nearest the end crossing, marking where
                     // forward walks from startNode must stop.
                     endLimit = endNode.getLeft();
                  }
               }

               cmp = crossing;
               if(!guard) {
                  // Bends ran out without a crossing, so the segment back to the start point is
                  // tried and endLimit takes startLimit. A crossing that also lies inside the
                  // start shape is rejected, which leaves crossing 0 and returns an empty path.
                  if(cmp == 0) {
                     crossing = endSection.intersectsRect(endShape, prevX, prevY, startX, startY, hit) ? 1 : 0;
                     cmp = crossing;
                     if(!guard) {
                        if(cmp != 0) {
                           int inside = startShape.containsPoint(hit.x, hit.y) ? 1 : 0;
                           if(!guard) {
                              if(inside != 0) {
                                 inside = 0;
                                 crossing = inside;
                              }
                           } else {
                              crossing = inside;
                           }
                           endX = hit.x;
                           endY = hit.y;
                           endLimit = startLimit;
                        }
                        cmp = crossing;
                     }
                  } else {
                     cmp = crossing;
                  }
               }

               if(!guard) {
                  if(cmp == 0) {
                     return flags;
                  }
                  break;
               }
               lineScale = prevX;
               distance = prevY;
               break endSearch;
            }
         }
         // endPoint, like startPoint before it, is set before gaps and offsets. Both therefore
         // report the clipped ends, not the finally drawn ones.
         endPoint.setLocation(endX, endY);
         // lineScale multiplies the arrow offsets below directly, with none of the damping
         // buildOutline applies to the line width.
         lineScale = gen.getLineScale();
         distance = gen.getSourceArrow().getLength();
         cmp = distance > 0.0 ? 1 : distance == 0.0 ? 0 : -1;
      }

      startGap: {
         if(!guard) {
            startGapDone: {
               // Source gap: the next point is startNode's bend, or the end point when no bend
               // remains or startNode is endLimit. If that first segment is longer than the arrow
               // length, the start simply moves that far along it. Example: start (0,0), next
               // (10,0) and length 4 give start (4,0).
               if(cmp > 0) {
                  Object current = startNode;
                  double nextX;
                  double nextY;
                  nextChosen: {
                     castNext: {
                        readNext: {
                           useEnd: {
                              if(!guard) {
                                 if(current == endLimit) {
                                    break useEnd;
                                 }
                                 current = startNode;
                              }
                              if(guard) {
                                 break castNext;
                              }
                              if(current != null) {
                                 break readNext;
                              }
                           }
                           nextX = endX;
                           nextY = endY;
                           if(!guard) {
                              break nextChosen;
                           }
                        }
                        current = startNode.getValue();
                     }
                     NodePoint bend = (NodePoint)current;
                     nextX = bend.getX();
                     nextY = bend.getY();
                  }

                  double dx = nextX - startX;
                  double dy = nextY - startY;
                  double length = Math.sqrt(dx * dx + dy * dy);
                  double lhs = length;
                  double rhs = distance;
                  longFirstSegment: {
                     if(!guard) {
                        if(!(lhs > rhs)) {
                           break longFirstSegment;
                        }
                        startX += dx * distance / length;
                        lhs = startY;
                        rhs = dy * distance / length;
                     }
                     startY = lhs + rhs;
                     if(!guard) {
                        break startGapDone;
                     }
                  }

                  ListCell node = startNode;
                  ListCell limit = endLimit;
                  if(!guard) {
                     // When the first segment already ends at the end point, a segment shorter
                     // than the gap leaves nothing to draw.
                     if(node == limit) {
                        return flags;
                     }
                     node = startNode;
                     limit = endLimit;
                  }

                  // Walks the bends, measuring again from the start, until the accumulated length
                  // reaches the gap. The start is placed on that segment, and startNode stays on
                  // the segment's far bend, which is still drawn. Bends passed completely are
                  // dropped by advancing startNode.
                  if(node != limit) {
                     double lastX = startX;
                     double lastY = startY;
                     double travelled = 0.0;
                     while(true) {
                        walked: {
                           if(startNode != endLimit) {
                              cmp = travelled < distance ? -1 : travelled == distance ? 0 : 1;
                              if(guard) {
                                 break startGap;
                              }
                              if(cmp < 0) {
                                 NodePoint bend = (NodePoint)startNode.getValue();
                                 double segX = bend.getX() - lastX;
                                 double segY = bend.getY() - lastY;
                                 double segLength = Math.sqrt(segX * segX + segY * segY);
                                 travelled += segLength;
                                 double value = travelled;
                                 if(!guard) {
                                    if(value >= distance) {
                                       startX = bend.getX() - (travelled - distance) * segX / segLength;
                                       startY = bend.getY() - (travelled - distance) * segY / segLength;
                                       if(!guard) {
                                          break walked;
                                       }
                                    }
                                    lastX = bend.getX();
                                    value = bend.getY();
                                 }
                                 lastY = value;
                                 startNode = startNode.getLeft();
                                 if(!guard) {
                                    continue;
                                 }
                              }
                           }
                        }

                        // Bends ran out before the gap was used up, so the final segment to the
                        // end point is tried. If even the total is shorter than the gap, the
                        // method returns with an empty path.
                        if(startNode == endLimit) {
                           cmp = travelled < distance ? -1 : travelled == distance ? 0 : 1;
                           if(!guard) {
                              if(cmp < 0) {
                                 double segX = endX - lastX;
                                 double segY = endY - lastY;
                                 double segLength = Math.sqrt(segX * segX + segY * segY);
                                 double total = travelled + segLength;
                                 int status = total > distance ? 1 : total == distance ? 0 : -1;
                                 if(!guard) {
                                    if(status >= 0) {
                                       startX = endX - (total - distance) * segX / segLength;
                                       startY = endY - (total - distance) * segY / segLength;
                                       if(!guard) {
                                          break;
                                       }
                                    }
                                    status = flags;
                                 }
                                 return (byte)status;
                              }
                              break;
                           }
                           break startGap;
                        }
                        break;
                     }
                  }
               }
            }
            // Target gap: the mirror image, measured from the end backward until startLimit, with
            // the start point as the final fallback segment.
            distance = gen.getTargetArrow().getLength();
            cmp = distance > 0.0 ? 1 : distance == 0.0 ? 0 : -1;
         }
      }

      endGap: {
         if(!guard) {
            endGapDone: {
               if(cmp > 0) {
                  Object current = endNode;
                  double nextX;
                  double nextY;
                  prevChosen: {
                     castPrev: {
                        readPrev: {
                           useStart: {
                              if(!guard) {
                                 if(current == startLimit) {
                                    break useStart;
                                 }
                                 current = endNode;
                              }
                              if(guard) {
                                 break castPrev;
                              }
                              if(current != null) {
                                 break readPrev;
                              }
                           }
                           nextX = startX;
                           nextY = startY;
                           if(!guard) {
                              break prevChosen;
                           }
                        }
                        current = endNode.getValue();
                     }
                     NodePoint bend = (NodePoint)current;
                     nextX = bend.getX();
                     nextY = bend.getY();
                  }

                  double dx = nextX - endX;
                  double dy = nextY - endY;
                  double length = Math.sqrt(dx * dx + dy * dy);
                  double lhs = length;
                  double rhs = distance;
                  longLastSegment: {
                     if(!guard) {
                        if(!(lhs > rhs)) {
                           break longLastSegment;
                        }
                        endX += dx * distance / length;
                        lhs = endY;
                        rhs = dy * distance / length;
                     }
                     endY = lhs + rhs;
                     if(!guard) {
                        break endGapDone;
                     }
                  }

                  ListCell node = endNode;
                  if(!guard) {
                     // With no bend between the end and the start, a last segment shorter than the
                     // gap leaves nothing to draw.
                     if(node == startLimit) {
                        return flags;
                     }
                     node = endNode;
                  }
                  if(!guard) {
                     if(node == null) {
                        return flags;
                     }
                     node = endNode;
                  }

                  if(node != startLimit) {
                     double lastX = endX;
                     double lastY = endY;
                     double travelled = 0.0;
                     while(true) {
                        walkedBack: {
                           if(endNode != startLimit) {
                              cmp = travelled < distance ? -1 : travelled == distance ? 0 : 1;
                              if(guard) {
                                 break endGap;
                              }
                              if(cmp < 0) {
                                 NodePoint bend = (NodePoint)endNode.getValue();
                                 double segX = bend.getX() - lastX;
                                 double segY = bend.getY() - lastY;
                                 double segLength = Math.sqrt(segX * segX + segY * segY);
                                 travelled += segLength;
                                 double value = travelled;
                                 if(!guard) {
                                    if(value >= distance) {
                                       endX = bend.getX() - (travelled - distance) * segX / segLength;
                                       endY = bend.getY() - (travelled - distance) * segY / segLength;
                                       if(!guard) {
                                          break walkedBack;
                                       }
                                    }
                                    lastX = bend.getX();
                                    value = bend.getY();
                                 }
                                 lastY = value;
                                 endNode = endNode.getRight();
                                 if(!guard) {
                                    continue;
                                 }
                              }
                           }
                        }

                        // Bends ran out before the target gap was used up, so the segment to the
                        // start point decides: the end is placed on it, or the path stays empty.
                        if(endNode == startLimit) {
                           cmp = travelled < distance ? -1 : travelled == distance ? 0 : 1;
                           if(!guard) {
                              if(cmp < 0) {
                                 double segX = startX - lastX;
                                 double segY = startY - lastY;
                                 double segLength = Math.sqrt(segX * segX + segY * segY);
                                 double total = travelled + segLength;
                                 int status = total > distance ? 1 : total == distance ? 0 : -1;
                                 if(!guard) {
                                    if(status >= 0) {
                                       endX = startX - (total - distance) * segX / segLength;
                                       endY = startY - (total - distance) * segY / segLength;
                                       if(!guard) {
                                          break;
                                       }
                                    }
                                    status = flags;
                                 }
                                 return (byte)status;
                              }
                              break;
                           }
                           break endGap;
                        }
                        break;
                     }
                  }
               }
            }
            // Arrow offsets scale with lineScale and only cut into the single segment next to each
            // end. If that segment is not longer than the offset, the end stays where it is and
            // its flag stays clear.
            distance = gen.getSourceArrow().getOffset() * lineScale;
            cmp = distance > 0.0 ? 1 : distance == 0.0 ? 0 : -1;
         }
      }

      offsets: {
         startOffset: {
            if(!guard) {
               if(cmp > 0) {
                  double fromX = startX;
                  double fromY = startY;
                  Object current = startNode;
                  double toX;
                  double toY;
                  startTarget: {
                     if(!guard) {
                        // A null startNode means the start segment runs straight to the end point.
                        if(current == null) {
                           toX = endX;
                           toY = endY;
                           if(!guard) {
                              break startTarget;
                           }
                        }
                        current = startNode.getValue();
                     }
                     NodePoint bend = (NodePoint)current;
                     toX = bend.getX();
                     toY = bend.getY();
                  }
                  double dx = toX - fromX;
                  double dy = toY - fromY;
                  double length = Math.sqrt(dx * dx + dy * dy);
                  cmp = length > distance ? 1 : length == distance ? 0 : -1;
                  if(guard) {
                     break startOffset;
                  }
                  if(cmp > 0) {
                     // Example: start (0,0), next point (10,0) and offset 3 move the start to
                     // (3,0) and set bit 4.
                     startX += dx * distance / length;
                     startY += dy * distance / length;
                     flags |= 4;
                  }
               }
               distance = gen.getTargetArrow().getOffset() * lineScale;
               if(guard) {
                  break offsets;
               }
               cmp = distance > 0.0 ? 1 : distance == 0.0 ? 0 : -1;
            }
         }

         // End offset, using endNode's bend or the start point when endNode is null, and setting
         // bit 8 when it cuts.
         if(cmp > 0) {
            double fromX = endX;
            double fromY = endY;
            Object current = endNode;
            double toX;
            double toY;
            endTarget: {
               if(!guard) {
                  if(current == null) {
                     toX = startX;
                     toY = startY;
                     if(!guard) {
                        break endTarget;
                     }
                  }
                  current = endNode.getValue();
               }
               NodePoint bend = (NodePoint)current;
               toX = bend.getX();
               toY = bend.getY();
            }
            double dx = toX - fromX;
            double dy = toY - fromY;
            double length = Math.sqrt(dx * dx + dy * dy);
            if(!guard) {
               if(length > distance) {
                  endX += dx * distance / length;
                  endY += dy * distance / length;
                  flags |= 8;
               }
               // moveTo comes after both offsets, so the path starts at the final start position.
               path.moveTo((float)startX, (float)startY);
            }
         } else {
            path.moveTo((float)startX, (float)startY);
         }
      }

      byte outcome;
      if(!guard) {
         // Bends are drawn from startNode through endNode inclusive, because the walk stops at
         // endNode.getLeft(). When metStart is set, the end crossing lay on the direct segment to
         // the start, so the path is a single line.
         if(endNode != null && startNode != null) {
            outcome = (byte)metStart;
            if(guard) {
               return outcome;
            }
            if(outcome == 0) {
               ListCell stop = endNode.getLeft();
               do {
                  if(startNode == stop) {
                     break;
                  }
                  NodePoint bend = (NodePoint)startNode.getValue();
                  path.lineTo((float)bend.getX(), (float)bend.getY());
                  startNode = startNode.getLeft();
                  if(guard) {
                     return flags;
                  }
               } while(!guard);
            }
         }
         // Every drawn path closes with a line to the final end position.
         path.lineTo((float)endX, (float)endY);
      }

      outcome = flags;
      return outcome;
   }

   // Builds a loop through the start anchor and the first bend and trims it like a line.
   public static byte buildSelfLoop(EdgeRealizer2 gen, GeneralPath path, Point2D startPoint, Point2D endPoint) {
      // Flatness for the circle's path iterator; it bounds how far the line segments may deviate
      // from the true arc.
      float flatness = 0.2F;
      Shape3 startShape = gen.getStartShape();
      double anchorX = gen.getStartPort().computeX(startShape);
      double anchorY = gen.getStartPort().computeY(startShape);
      // Uses the first bend, which sits diametrically opposite the start anchor, so the circle
      // passes through both points. Example: anchor (0,0) and bend (20,0) give center (10,0) and
      // radius 10.
      NodePoint firstBend = (NodePoint)gen.points.first();
      double centerX = (firstBend.getX() + anchorX) / 2.0;
      double centerY = (firstBend.getY() + anchorY) / 2.0;
      double radius = Point2D.distance(centerX, centerY, anchorX, anchorY);
      Arc2D.Float arc = new Arc2D.Float(Arc2D.OPEN);
      // A frame from the center to a corner at center minus radius is a square of side 2 * radius,
      // so the arc is a circle.
      arc.setFrameFromCenter(centerX, centerY, centerX - radius, centerY - radius);
      // Starting the full 360-degree sweep at the anchor's angle makes the flattened path begin
      // and end at the anchor. buildOutline then clips the loop at the shapes around both ends.
      arc.setAngleStart(new Point2D.Double(anchorX, anchorY));
      arc.setAngleExtent(360.0);
      PathIterator arcIterator = arc.getPathIterator(null, flatness);
      GeneralPath circle = new GeneralPath(GeneralPath.WIND_NON_ZERO, 2);
      circle.append(arcIterator, false);
      GeneralPath outline;
      // buildOutline does the clipping, gaps and offsets. Its polyline is then copied into the
      // caller's path after that path is reset.
      byte flags = buildOutline(gen, circle, outline = new GeneralPath(GeneralPath.WIND_NON_ZERO, gen.pointCount() + 4), startPoint, endPoint);
      PathIterator outlineIterator = outline.getPathIterator(null);
      path.reset();
      path.append(outlineIterator, false);
      return flags;
   }

   // Trims the line ends and rounds every corner with a quadratic curve.
   public static byte buildRoundedPath(EdgeRealizer2 gen, GeneralPath path, Point2D startPoint, Point2D endPoint) {
      boolean guard = Shape3.guardFlag;
      // Rounding works on the already trimmed polyline. With no bends that polyline is one
      // straight segment, and it is returned unchanged.
      byte flags = trimLineEnds(gen, path, startPoint, endPoint);
      int bendCount = gen.pointCount();
      if(!guard) {
         if(bendCount > 0) {
            PathIterator pathIterator = path.getPathIterator(null);
            int done = pathIterator.isDone() ? 1 : 0;
            if(!guard) {
               if(done == 0) {
                  GeneralPath rounded = new GeneralPath(GeneralPath.WIND_NON_ZERO, gen.pointCount() + 2);
                  float[] before = new float[2];
                  float[] corner = new float[2];
                  float[] after = new float[2];
                  float[] next = new float[2];
                  float[] offset = new float[2];
                  // corner starts as the first vertex and after as the second. offset holds the
                  // scaled direction of the segment from corner to after and is used to stop short
                  // of the next corner.
                  pathIterator.currentSegment(corner);
                  pathIterator.next();
                  rounded.moveTo(corner[0], corner[1]);
                  pathIterator.currentSegment(after);
                  pathIterator.next();
                  computeCornerOffset(corner, after, offset);
                  while(!pathIterator.isDone()) {
                     pathIterator.currentSegment(next);
                     pathIterator.next();
                     // A vertex equal to the previous one is skipped, so a zero-length segment
                     // never forms a corner.
                     float nextX = next[0];
                     float afterX = after[0];
                     int cmp = nextX > afterX ? 1 : nextX == afterX ? 0 : -1;
                     turn: {
                        if(!guard) {
                           if(cmp == 0) {
                              float nextY = next[1];
                              float afterY = after[1];
                              cmp = nextY > afterY ? 1 : nextY == afterY ? 0 : -1;
                              if(guard) {
                                 break turn;
                              }
                              if(cmp == 0) {
                                 continue;
                              }
                           }
                           // Slides the window one vertex: corner becomes the vertex to round, and
                           // before and after become its neighbours.
                           before[0] = corner[0];
                           before[1] = corner[1];
                           corner[0] = after[0];
                           corner[1] = after[1];
                           after[0] = next[0];
                           after[1] = next[1];
                           cmp = GeometryUtils.orientation(before[0], before[1], after[0], after[1], corner[0], corner[1]);
                        }
                     }
                     // collinear points need no rounding
                     if(cmp == 0) {
                        continue;
                     }
                     // The line stops offset before the corner along the incoming segment, and the
                     // curve uses the corner as control point and ends offset past it along the
                     // outgoing segment. Example: corner (10,0) reached from (0,0) and left toward
                     // (10,30) gives incoming offset (5,0) and outgoing offset (0,10). The line
                     // stops at (5,0) and the curve ends at (10,10).
                     rounded.lineTo(corner[0] - offset[0], corner[1] - offset[1]);
                     computeCornerOffset(corner, after, offset);
                     rounded.quadTo(corner[0], corner[1], corner[0] + offset[0], corner[1] + offset[1]);
                     if(guard) {
                        return flags;
                     }
                     if(guard) {
                        break;
                     }
                  }
                  // The last vertex is reached by a straight line. The result replaces path,
                  // flattened with flatness 1.0 so that it holds only line segments.
                  rounded.lineTo(after[0], after[1]);
                  path.reset();
                  path.append(rounded.getPathIterator(null, 1.0), false);
                  return flags;
               }
               done = flags;
            }
            return (byte)done;
         }
         bendCount = flags;
      }
      return (byte)bendCount;
   }

   // Direction from "from" to "to", scaled to half its length below 20 and to length 10 above.
   private static void computeCornerOffset(float[] from, float[] to, float[] offset) {
      // Halving below 20 keeps the cuts from both ends of a short segment from passing its
      // midpoint; from 20 up, each cut is exactly 10. Example: (0,0) to (8,6) gives (4,3), and
      // (0,0) to (30,40) gives (6,8). A zero-length segment gives a zero offset without dividing
      // by its length.
      offset[0] = to[0] - from[0];
      offset[1] = to[1] - from[1];
      float length = (float)Math.sqrt(offset[0] * offset[0] + offset[1] * offset[1]);
      float numerator = length;
      float denominator = 20.0F;
      float scale;
      if(!Shape3.guardFlag) {
         if(numerator < denominator) {
            scale = 0.5F;
         } else {
            numerator = 10.0F;
            denominator = length;
            scale = numerator / denominator;
         }
      } else {
         scale = numerator / denominator;
      }
      offset[0] = scale * offset[0];
      offset[1] = scale * offset[1];
   }

   // Tests whether the line through (x1, y1) and (x2, y2) crosses the rectangle, using outcodes.
   public static final boolean lineIntersectsRect(Rectangle2D rect, double x1, double y1, double x2, double y2) {
      boolean guard = Shape3.guardFlag;
      double minX = rect.getX();
      double maxX = rect.getX() + rect.getWidth();
      double minY = rect.getY();
      double maxY = rect.getY() + rect.getHeight();
      // Outcode bits: 1 for left of minX, 2 for right of maxX, 4 for below minY, 8 for above maxY.
      // The comparisons are inclusive, so a point on an edge counts as outside that edge.
      int code1 = 0;
      int code2 = 0;
      int cmp = x1 < minX ? -1 : x1 == minX ? 0 : 1;
      if(!guard) {
         if(cmp <= 0) {
            code1 |= 1;
         }
         cmp = x1 > maxX ? 1 : x1 == maxX ? 0 : -1;
      }
      if(!guard) {
         if(cmp >= 0) {
            code1 |= 2;
         }
         cmp = y1 < minY ? -1 : y1 == minY ? 0 : 1;
      }
      if(!guard) {
         if(cmp <= 0) {
            code1 |= 4;
         }
         cmp = y1 > maxY ? 1 : y1 == maxY ? 0 : -1;
      }
      if(!guard) {
         if(cmp >= 0) {
            code1 |= 8;
         }
         cmp = x2 < minX ? -1 : x2 == minX ? 0 : 1;
      }
      if(!guard) {
         if(cmp <= 0) {
            code2 |= 1;
         }
         cmp = x2 > maxX ? 1 : x2 == maxX ? 0 : -1;
      }
      if(!guard) {
         if(cmp >= 0) {
            code2 |= 2;
         }
         cmp = y2 < minY ? -1 : y2 == minY ? 0 : 1;
      }
      if(!guard) {
         if(cmp <= 0) {
            code2 |= 4;
         }
         cmp = y2 > maxY ? 1 : y2 == maxY ? 0 : -1;
      }
      if(!guard) {
         if(cmp >= 0) {
            code2 |= 8;
         }
         // Both points beyond the same edge means no crossing.
         cmp = code1 & code2;
      }
      if(!guard) {
         if(cmp != 0) {
            return false;
         }
         // Both codes zero means both points lie strictly inside; that case falls through to
         // return true.
         cmp = code1 | code2;
      }
      if(!guard) {
         if(cmp != 0) {
            // Otherwise the line is intersected with the edge lines in the order top (y = maxY),
            // bottom, left (x = minX), right. It is accepted as soon as a crossing lies strictly
            // inside the edge's range. A vertical line has infinite slope, so its top and bottom
            // crossings are x1. A horizontal line has zero slope, so its left and right crossings
            // are y1, and its infinite or NaN quotients fail every comparison.
            double slope = (y2 - y1) / (x2 - x1);
            double topCrossX = x1 + (maxY - y1) / slope;
            // lhs/rhs hold the compared values, then the parts of the next crossing
            double lhs1 = topCrossX;
            double rhs1 = minX;
            if(!guard) {
               if(lhs1 > rhs1) {
                  lhs1 = topCrossX;
                  rhs1 = maxX;
                  if(!guard) {
                     if(lhs1 < rhs1) {
                        return true;
                     }
                     lhs1 = x1;
                     rhs1 = (minY - y1) / slope;
                  }
               } else {
                  lhs1 = x1;
                  rhs1 = (minY - y1) / slope;
               }
            }
            double bottomCrossX = lhs1 + rhs1;
            double lhs2 = bottomCrossX;
            double rhs2 = minX;
            if(!guard) {
               if(lhs2 > rhs2) {
                  lhs2 = bottomCrossX;
                  rhs2 = maxX;
                  if(!guard) {
                     if(lhs2 < rhs2) {
                        return true;
                     }
                     lhs2 = y1;
                     rhs2 = (minX - x1) * slope;
                  }
               } else {
                  lhs2 = y1;
                  rhs2 = (minX - x1) * slope;
               }
            }
            // Example: rectangle (0,0,10,10) and points (-5,5), (15,5) give codes 1 and 2, which
            // share no bit. The slope is 0, so the top and bottom quotients are infinite. The left
            // crossing y = 5 lies in (0,10), so the result is true.
            double leftCrossY = lhs2 + rhs2;
            double lhs3 = leftCrossY;
            double rhs3 = minY;
            if(!guard) {
               if(lhs3 > rhs3) {
                  lhs3 = leftCrossY;
                  rhs3 = maxY;
                  if(!guard) {
                     if(lhs3 < rhs3) {
                        return true;
                     }
                     lhs3 = y1;
                     rhs3 = (maxX - x1) * slope;
                  }
               } else {
                  lhs3 = y1;
                  rhs3 = (maxX - x1) * slope;
               }
            }
            double rightCrossY = lhs3 + rhs3;
            int inside = rightCrossY > minY ? 1 : rightCrossY == minY ? 0 : -1;
            if(!guard) {
               if(inside > 0) {
                  inside = rightCrossY < maxY ? -1 : rightCrossY == maxY ? 0 : 1;
                  if(guard) {
                     return (inside & 1) != 0;
                  }
                  if(inside < 0) {
                     return true;
                  }
               }
               inside = 0;
            }
            // A line that meets the edges only at corners, or not at all, falls through to false.
            return (inside & 1) != 0;
         }
         cmp = 1;
      }
      return (cmp & 1) != 0;
   }

   // Returns the flattened path as a polyline running in the opposite direction.
   public static GeneralPath reversePath(GeneralPath path) {
      boolean guard = Shape3.guardFlag;
      // Flatness 0.1 reduces curves to line segments, so each segment leaves its end point in
      // coords. A close segment writes no coordinates and therefore repeats the previous point.
      PathIterator pathIterator = path.getPathIterator(null, 0.1);
      float[] points = new float[60];
      int count = 0;
      float[] coords = new float[2];
      while(!pathIterator.isDone()) {
         pathIterator.currentSegment(coords);
         points[count++] = coords[0];
         points[count++] = coords[1];
         if(!guard) {
            // Each growth step adds at most 300 floats: 60, 120, 240, 480, 780.
            if(count == points.length) {
               float[] grown = new float[Math.min(points.length * 2, points.length + 300)];
               System.arraycopy(points, 0, grown, 0, points.length);
               points = grown;
            }
            pathIterator.next();
         }
         if(guard) {
            break;
         }
      }

      // Capacity is one entry per stored vertex plus a small margin.
      GeneralPath reversed = new GeneralPath(GeneralPath.WIND_NON_ZERO, count / 2 + 5);
      // coords still holds the last point read, which starts the reversed path. For an empty path
      // this moveTo is the only segment.
      reversed.moveTo(coords[0], coords[1]);
      // count - 3 is the y of the next-to-last vertex, and each step reads y, then x, then moves
      // back one pair. Example: points A, B, C give count 6 and moveTo C, then indices 3/2 for B
      // and 1/0 for A, so the path runs C, B, A.
      int index = count - 3;
      GeneralPath result;
      while(index >= 0) {
         int xIndex = index - 1;
         float y = points[index];
         index = xIndex - 1;
         float x = points[xIndex];
         result = reversed;
         if(guard) {
            return result;
         }
         result.lineTo(x, y);
         if(guard) {
            break;
         }
      }

      result = reversed;
      return result;
   }
}
