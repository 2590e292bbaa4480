/*
 * Selection-box mode that zooms the view onto the dragged box instead of selecting, and shows its
 * own cursor while active.
 */
package app.diagram;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SelectionCursorMode extends SelectionBoxMode {
   private Cursor savedCursor;
   private Cursor overviewCursor = Cursor.getDefaultCursor();
   public static boolean active;

   /**
    * Left empty, so a finished box selects nothing.
    */
   protected void selectionBoxAction(Rectangle rect, boolean modified) {
   }

   /**
    * The view's cursor is saved on activation and put back on deactivation.
    */
   public void setActive(boolean activate) {
      boolean guard = Shape3.guardFlag;
      if (!guard) {
         super.setActive(activate);
         if (activate) {
            this.savedCursor = this.view.getViewCursor();
            this.view.setViewCursor(this.overviewCursor);
            if (!guard) {
               return;
            }
         }
      }

      this.view.setViewCursor(this.savedCursor);
   }

   protected void adjustSelectionBox(Rectangle2D.Double box, boolean modified) {
      boolean guard = Shape3.guardFlag;
      double zoom = this.view.getZoom();
      // The minimum box size is 20 pixels, given in world units; at zoom 2 that is 10, so a box 4
      // wide grows to 10 and moves 3 left to stay centered.
      double minSize = 20.0D / zoom;
      boolean tooSmall = box.width < minSize;
      if (!guard) {
         if (tooSmall) {
            box.x -= (minSize - box.width) / 2.0D;
            box.width = minSize;
         }

         tooSmall = box.height < minSize;
      }

      if (tooSmall) {
         box.y -= (minSize - box.height) / 2.0D;
         box.height = minSize;
      }

      // Compute the target zoom and center, then restore the current view before applying them.
      Point2D center = this.view.getCenter();
      this.view.zoomToArea(box.x, box.y, box.width, box.height);
      double newZoom = this.view.getZoom();
      Point2D newCenter = this.view.getCenter();
      this.view.setZoom(zoom);
      this.view.setCenter(center.getX(), center.getY());
      // The computed zoom and center reach the view only through restoreView, which subclasses can
      // override.
      this.restoreView(newZoom, newCenter);
   }

   protected void restoreView(double zoom, Point2D center) {
      this.view.focusView(zoom, center, false);
      this.view.refresh();
   }

   public Cursor getOverviewCursor() {
      return this.overviewCursor;
   }

   public void setOverviewCursor(Cursor cursor) {
      this.overviewCursor = cursor;
   }
}
