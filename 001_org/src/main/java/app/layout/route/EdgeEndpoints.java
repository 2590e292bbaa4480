/*
 * Holds the routing state of one edge, kept separately for its source end and its target end: an
 * anchor cursor, done and reversed flags, a span key and a path list, plus one pivot edge, a bend
 * point list, a routed flag and an index field. Callers choose the end with a boolean argument,
 * true for source and false for target, in both getters and setters. The bend point list is the
 * one structure built on demand, by addBendPoint and copyBendPoints, while addBendPointAt only
 * edits a list that already exists. toString renders both ends side by side.
 */
package app.layout.route;

import app.geometry.BoxIterator;
import app.layout.Anchor;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.TableFlags;
import app.table.Walker;

class EdgeEndpoints {
   /**
    * Each end has its own copy of the next six fields. Every accessor that takes a boolean reads
    * or writes the source field when it is true and the target field when it is false.
    */
   private Anchor sourceCursor;
   private Anchor targetCursor;
   private boolean sourceDone;
   private boolean targetDone;
   private boolean sourceReversed;
   private boolean targetReversed;
   private RouteKey sourceSpan;
   private RouteKey targetSpan;
   private LinkedObjectList sourcePath;
   private LinkedObjectList targetPath;
   private Node2 pivotEdge;
   /**
    * Stays null until addBendPoint or copyBendPoints runs, so getBendPoints returns null and
    * addBendPointAt does nothing before then.
    */
   private LinkedObjectList bendPoints;
   private boolean routed;
   int edgeIndex;

   public EdgeEndpoints() {}

   /**
    * With Flags.gc false, an unset cursor on the chosen end yields false instead of a
    * NullPointerException; otherwise the answer is the anchor's isFixed().
    */
   public boolean isCursorAtEnd(boolean source) {
      boolean gc = Flags.gc;
      Anchor cursor;
      if(source) {
         cursor = this.sourceCursor;
         if(!gc) {
            if(cursor == null) {
               return false;
            }

            cursor = this.sourceCursor;
         }

         return cursor.isFixed();
      }

      cursor = this.targetCursor;
      if(!gc) {
         if(cursor == null) {
            return false;
         }

         cursor = this.targetCursor;
      }

      return cursor.isFixed();
   }

   /**
    * With Flags.gc false the two negations cancel, so a set cursor returns cursor.isAnySide()
    * unchanged, and an unset cursor returns false.
    */
   public boolean isCursorFree(boolean source) {
      boolean gc = Flags.gc;
      Anchor cursor;
      boolean flag;
      if(source) {
         cursor = this.sourceCursor;
         if(!gc) {
            if(cursor == null) {
               return false;
            }

            cursor = this.sourceCursor;
         }

         flag = !cursor.isAnySide();
         if(!gc) {
            flag = !flag;
         }

         return flag;
      }

      cursor = this.targetCursor;
      if(!gc) {
         if(cursor == null) {
            return false;
         }

         cursor = this.targetCursor;
      }

      flag = !cursor.isAnySide();
      if(!gc) {
         flag = !flag;
      }

      return flag;
   }

   public Anchor getCursor(boolean source) {
      return source?this.sourceCursor:this.targetCursor;
   }

   /**
    * With Flags.gc false this returns the stored flag of the chosen end; isReversed below reads
    * its pair of fields the same way.
    */
   public boolean isDone(boolean source) {
      boolean gc = Flags.gc;
      boolean flag = source;
      if(!gc) {
         flag = source?this.sourceDone:this.targetDone;
      }

      return flag;
   }

   public boolean isReversed(boolean source) {
      boolean gc = Flags.gc;
      boolean flag = source;
      if(!gc) {
         flag = source?this.sourceReversed:this.targetReversed;
      }

      return flag;
   }

   public RouteKey getSpan(boolean source) {
      return source?this.sourceSpan:this.targetSpan;
   }

   public LinkedObjectList getPath(boolean source) {
      return source?this.sourcePath:this.targetPath;
   }

   public Node2 getPivotEdge() {
      return this.pivotEdge;
   }

   public Walker getBendPoints() {
      boolean gc = Flags.gc;
      LinkedObjectList flagx = this.bendPoints;
      if(!gc) {
         if(flagx == null) {
            return null;
         }

         flagx = this.bendPoints;
      }

      return flagx.cursor();
   }

   public boolean isRouted() {
      return this.routed;
   }

   /**
    * With Flags.gc false exactly one end is written: true stores the source cursor and returns,
    * false falls through to the target. The other two-sided setters below follow the same pattern.
    */
   public void setCursor(boolean source, Anchor cursor) {
      if(source) {
         this.sourceCursor = cursor;
         if(!Flags.gc) {
            return;
         }
      }

      this.targetCursor = cursor;
   }

   public void setDone(boolean source, boolean done) {
      if(source) {
         this.sourceDone = done;
         if(!Flags.gc) {
            return;
         }
      }

      this.targetDone = done;
   }

   public void setReversed(boolean source, boolean reversed) {
      if(source) {
         this.sourceReversed = reversed;
         if(!Flags.gc) {
            return;
         }
      }

      this.targetReversed = reversed;
   }

   public void setSpan(boolean source, RouteKey key) {
      if(source) {
         this.sourceSpan = key;
         if(!Flags.gc) {
            return;
         }
      }

      this.targetSpan = key;
   }

   public void setPath(boolean source, LinkedObjectList path) {
      if(source) {
         this.sourcePath = path;
         if(!Flags.gc) {
            return;
         }
      }

      this.targetPath = path;
   }

   public void setPivotEdge(Node2 edge) {
      this.pivotEdge = edge;
   }

   public void setRouted(boolean value) {
      this.routed = value;
   }

   /**
    * Creates the list on first use and appends to its end, so bend points keep the order in which
    * they were added.
    */
   public void addBendPoint(app.geometry.Anchor point) {
      boolean gc = Flags.gc;
      LinkedObjectList bendList = this.bendPoints;
      if(!gc) {
         if(bendList == null) {
            this.bendPoints = new LinkedObjectList();
         }

         bendList = this.bendPoints;
      }

      bendList.add(point);
   }

   /**
    * Replaces the value held by the first cell (source end) or the last cell (target end) instead
    * of inserting a new point.
    */
   public void addBendPointAt(boolean source, app.geometry.Anchor point) {
      if(this.bendPoints != null) {
         (source?this.bendPoints.firstCell():this.bendPoints.lastCell()).setValue(point);
      }
   }

   public void setBendPoints(LinkedObjectList bendPoints) {
      this.bendPoints = bendPoints;
   }

   /**
    * Replaces the whole bend list with the iterator's segments. An existing list is cleared, a
    * missing one is created empty, and the iterator is rewound so copying starts at its first
    * element wherever it was left.
    */
   public void copyBendPoints(BoxIterator source) {
      boolean gc = Flags.gc;
      LinkedObjectList destination = this.bendPoints;
      if(!gc) {
         if(destination == null) {
            this.bendPoints = new LinkedObjectList();
            if(gc) {
               destination = this.bendPoints;
               destination.clear();
            }
         } else {
            destination = this.bendPoints;
            destination.clear();
         }
      } else {
         destination.clear();
      }

      source.rewind();
      while(source.hasCurrent()) {
         this.bendPoints.add(source.segment());
         source.advance();
         if(gc) {
            break;
         }
      }
   }

   /**
    * Produces one line such as [source=A; done; sp=P; target=B; untouched; sp=K]. Each end shows
    * done or untouched, and its sp= entry is the path when that is non-null, otherwise the span
    * key.
    */
   public String toString() {
      boolean gc = Flags.gc;
      String resultString = new String();
      String sourceStatus = resultString + "[";
      sourceStatus = sourceStatus + "source=";
      sourceStatus = sourceStatus + this.sourceCursor;
      sourceStatus = sourceStatus + "; ";
      StringBuffer buffer = new StringBuffer();
      String doneText = sourceStatus;
      if(!gc) {
         buffer = buffer.append(doneText);
         doneText = this.sourceDone?"done":"untouched";
      }
      sourceStatus = buffer.append(doneText).toString();
      sourceStatus = sourceStatus + "; ";

      String pathStatus;
      sourcePart: {
         if(!gc) {
            pathStatus = sourceStatus;
            // A non-null path jumps past the span line, so each end prints only one sp= entry.
            if(this.sourcePath != null) {
               pathStatus = pathStatus + "sp=" + this.sourcePath;
               if(!gc) {
                  break sourcePart;
               }
               TableFlags.toggle = !TableFlags.toggle;
            }
            sourceStatus = pathStatus + "sp=" + this.sourceSpan;
         }
         pathStatus = sourceStatus;
      }

      String targetStatus = pathStatus + "; ";
      targetStatus = targetStatus + "target=";
      targetStatus = targetStatus + this.targetCursor;
      targetStatus = targetStatus + "; ";
      StringBuffer targetBuffer = new StringBuffer();
      String targetDoneText = targetStatus;
      if(!gc) {
         targetBuffer = targetBuffer.append(targetDoneText);
         targetDoneText = this.targetDone?"done":"untouched";
      }
      targetStatus = targetBuffer.append(targetDoneText).toString();
      targetStatus = targetStatus + "; ";

      String targetPathStatus;
      targetPart: {
         if(!gc) {
            targetPathStatus = targetStatus;
            if(this.targetPath != null) {
               targetPathStatus = targetPathStatus + "sp=" + this.targetPath;
               if(!gc) {
                  break targetPart;
               }
            }
            targetStatus = targetPathStatus + "sp=" + this.targetSpan;
         }
         targetPathStatus = targetStatus;
      }

      return targetPathStatus + "]";
   }
}
