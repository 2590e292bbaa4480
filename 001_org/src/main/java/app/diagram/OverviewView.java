/*
 * Draws a small copy of another graph view's whole graph and lets the user move and zoom that main
 * view from it. The main view and its canvas report property changes here; the overview copies the
 * main view's visible rectangle into a viewport painter and sets a shared dirty flag. A cached
 * renderer reads that flag and rebuilds two images, one plain and one fogged and optionally
 * blurred, then overlays them so the viewport area looks different from the rest. Clicks, drags
 * and keys all go through scrollTo, which either moves the main view's center at once or hands the
 * target to a timer-driven animator.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Timer;

public class OverviewView extends GraphView implements PropertyChangeListener {
   /**
    * The main view this overview follows and steers; every navigation action changes its center or
    * zoom.
    */
   GraphView graphComponent;
   /**
    * Holds the main view's visible rectangle in world coordinates, used for hit tests and for
    * placing the viewport overlay.
    */
   ViewportPainter viewportPainter;
   /**
    * Set by refresh and repaintRegion, read and cleared by the cached renderer, which rebuilds its
    * images while it is set.
    */
   boolean dirty;
   /**
    * Visible rectangle seen at the previous zoom or scroll event; null until the first one, which
    * then forces a full refresh.
    */
   private Rectangle2D lastVisibleRect;
   private final ScrollAnimator scrollAnimator = new ScrollAnimator();
   /**
    * Chooses translucent buffers and turns off the blur style; set once in the static initializer.
    */
   private static boolean isMac;
   public static int defaultWidth;

   /**
    * The extension is created before graphComponent is assigned, so its constructor sees a null
    * graphComponent; the key listener reads graphComponent only when a key event arrives.
    */
   public OverviewView(GraphView view) {
      super(view.getGraph(), null);
      this.attachTool(new OverviewMouseHandler(this));
      this.getCanvasComponent().addKeyListener(new KeyListener() {
         public void keyTyped(KeyEvent event) {
         }

         public void keyReleased(KeyEvent event) {
         }

         // Arrow keys scroll by half a view, numpad plus and minus zoom.
         public void keyPressed(KeyEvent event) {
            boolean guard = Shape3.guardFlag;
            // Navigation is off unless the client property is exactly Boolean.TRUE; an unset
            // property disables it.
            if (!Boolean.TRUE.equals(OverviewView.this.getClientProperty("Overview.AllowKeyboardNavigation")) || guard) {
               return;
            }

            Point2D center;
            switch(event.getKeyCode()) {
            // Half the canvas width in pixels divided by the zoom gives world units; an 800 pixel
            // canvas at zoom 2 moves the target center 200 units left.
            case 37:
               center = OverviewView.this.graphComponent.getCenter();
               OverviewView.this.scrollTo(center.getX() - OverviewView.this.graphComponent.getCanvasComponent().getWidth() * 0.5D / OverviewView.this.graphComponent.getZoom(), center.getY(), 0.5D);
               break;
            case 38:
               center = OverviewView.this.graphComponent.getCenter();
               OverviewView.this.scrollTo(center.getX(), center.getY() - OverviewView.this.graphComponent.getCanvasComponent().getHeight() * 0.5D / OverviewView.this.graphComponent.getZoom(), 0.5D);
               break;
            case 39:
               center = OverviewView.this.graphComponent.getCenter();
               OverviewView.this.scrollTo(center.getX() + OverviewView.this.graphComponent.getCanvasComponent().getWidth() * 0.5D / OverviewView.this.graphComponent.getZoom(), center.getY(), 0.5D);
               break;
            case 40:
               center = OverviewView.this.graphComponent.getCenter();
               OverviewView.this.scrollTo(center.getX(), center.getY() + OverviewView.this.graphComponent.getCanvasComponent().getHeight() * 0.5D / OverviewView.this.graphComponent.getZoom(), 0.5D);
               break;
            // Each step multiplies or divides the zoom by 1.25, so zoom 1 becomes 1.25 and then
            // 1.5625.
            case 107:
               OverviewView.this.graphComponent.setZoom(OverviewView.this.graphComponent.getZoom() * 1.25D);
               OverviewView.this.graphComponent.refresh();
               break;
            case 109:
               OverviewView.this.graphComponent.setZoom(OverviewView.this.graphComponent.getZoom() / 1.25D);
               OverviewView.this.graphComponent.refresh();
               break;
            default:
               break;
            }

         }
      });

      // Optional extension, used only when the class is present.
      try {
         // The first declared constructor is called with this overview and the instance is not
         // kept, so only its constructor's side effects matter; each listed failure is swallowed
         // and the overview works without it.
         Class<?> extensionClass = Class.forName("app.diagram.OverviewZoomListener");
         Constructor<?> constructor = extensionClass.getDeclaredConstructors()[0];
         constructor.newInstance(this);
      } catch (NoClassDefFoundError e) {
      } catch (ClassNotFoundException e) {
      } catch (InstantiationException e) {
      } catch (IllegalArgumentException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }

      this.graphComponent = view;
      // Listening on both the view and its canvas brings in the Graph2D, Zoom and ViewPoint events
      // that propertyChange handles, plus any others, which cause a full refresh.
      this.graphComponent.getCanvasComponent().addPropertyChangeListener(this);
      this.graphComponent.addPropertyChangeListener(this);
      this.viewportPainter = new ViewportPainter();
      this.setViewFlags(21, 31);
      this.setPaintDetailThreshold(Double.MAX_VALUE);
      this.setAntialiasedPainting(false);
   }

   CanvasRenderer createRenderer() {
      return new CachedOverviewRenderer(this, this);
   }

   // Mean of the 2D Gaussian density over a grid of samples around (x, y).
   private static final double gaussian(double sigma, double x, double y) {
      boolean guard = Shape3.guardFlag;
      double sum = 0.0D;
      // Offsets run from -0.5 to 0.5 in steps of 0.1, eleven per axis, which is where the divisor
      // 121 comes from.
      for(double sampleY = y - 0.5D; sampleY < y + 0.6D; sampleY += 0.1D) {
         if (guard) {
            return x - 0.5D;
         }

         for(double sampleX = x - 0.5D; sampleX < x + 0.6D; sampleX += 0.1D) {
            // Standard normal density in two dimensions, 1/(2 pi sigma^2) times e raised to
            // -(x^2+y^2)/(2 sigma^2).
            sum += 1.0D / (6.283185307179586D * sigma * sigma) * Math.pow(2.718281828459045D, -(sampleX * sampleX + sampleY * sampleY) / (2.0D * sigma * sigma));
         }
      }

      return sum / 121.0D;
   }

   // Builds a normalized size x size Gaussian kernel.
   private static final float[] createGaussianKernel(double sigma, int size) {
      boolean guard = Shape3.guardFlag;
      float[] kernel = new float[size * size];
      float sum = 0.0F;
      if (!guard) {
         for(int row = 0; row < size; ++row) {
            for(int col = 0; col < size; ++col) {
               // Cells are offset by half the size; for size 5 the column offsets are -2.5, -1.5,
               // -0.5, 0.5 and 1.5.
               float value = (float)gaussian(sigma, col - size * 0.5D, row - size * 0.5D);
               kernel[col + row * size] = value;
               sum += value;
            }
         }

         // Dividing by the sum makes the weights add up to one, so the blur keeps the overall
         // brightness.
         for(int i = 0; i < kernel.length; ++i) {
            kernel[i] /= sum;
         }
      }

      return kernel;
   }

   // World area is the graph bounds plus a margin of 20.
   protected void setPaddedBounds(GraphView view) {
      // Bounds at (0, 0) of size 100 by 50 give a world rectangle at (-20, -20) of size 140 by 90.
      Rectangle bounds = view.getGraph().getBoundingRectangle();
      view.setWorldRect(bounds.x - 20, bounds.y - 20, bounds.width + 40, bounds.height + 40);
   }

   /**
    * Copies the main view's current visible rectangle into the viewport painter and marks the
    * cached images for rebuilding before the full repaint.
    */
   public void refresh() {
      boolean guard = Shape3.guardFlag;
      if (!guard) {
         if (this.graphComponent == null) {
            return;
         }
      }

      Rectangle visible = this.graphComponent.getVisibleRect();
      if (!guard) {
         if (this.viewportPainter != null) {
            this.viewportPainter.setViewport(visible.getX(), visible.getY(), visible.getWidth(), visible.getHeight());
         }

         this.dirty = true;
      }

      super.refresh();
   }

   /**
    * Like refresh but repaints only the given pixel rectangle; it still sets dirty, so callers
    * that do not want a rebuild restore the flag afterwards.
    */
   void repaintRegion(int x, int y, int width, int height) {
      boolean guard = Shape3.guardFlag;
      if (!guard) {
         if (this.graphComponent == null) {
            return;
         }
      }

      Rectangle visible = this.graphComponent.getVisibleRect();
      if (!guard) {
         if (this.viewportPainter != null) {
            this.viewportPainter.setViewport(visible.getX(), visible.getY(), visible.getWidth(), visible.getHeight());
         }

         this.dirty = true;
      }

      this.repaint(x, y, width, height);
   }

   public void reshape(int x, int y, int width, int height) {
      // A new size changes both the buffer size and the viewport placement, so a full refresh
      // follows.
      super.reshape(x, y, width, height);
      this.refresh();
   }

   // On zoom and scroll only the area covered by the old and new visible rectangles is repainted.
   public void propertyChange(PropertyChangeEvent event) {
      boolean guard = Shape3.guardFlag;
      // A new graph in the main view is mirrored here and nothing else is done for this event.
      boolean matches = event.getPropertyName().equals("Graph2D");
      if (!guard) {
         if (matches) {
            this.setGraph(this.graphComponent.getGraph());
            return;
         }

         matches = event.getPropertyName().equals("Zoom");
      }

      if (!guard) {
         if (matches) {
            // repaintRegion sets dirty, so the old value is saved and restored; zooming the main
            // view then only moves the overlay over the cached images without rebuilding them.
            boolean savedDirty = this.dirty;
            if (this.lastVisibleRect != null) {
               Rectangle2D visible = this.graphComponent.getVisibleRect();
               Rectangle2D union = visible.createUnion(this.lastVisibleRect);
               // The overview's own zoom converts the world rectangle to overview pixels.
               double zoom = this.getZoom();
               Point2D origin = this.getViewPoint();
               // A union at world (100, 50) of size 200 by 100 with origin (0, 0) and zoom 0.1
               // repaints x 9, y 4, width 24, height 14; the one pixel before and four extra
               // pixels cover the border and the three pixel corner handle.
               this.repaintRegion((int)Math.floor((union.getX() - origin.getX()) * zoom) - 1, (int)Math.floor((union.getY() - origin.getY()) * zoom) - 1, (int)Math.ceil(union.getWidth() * zoom) + 4, (int)Math.ceil(union.getHeight() * zoom) + 4);
               this.lastVisibleRect = visible;
            } else {
               // Without a previous rectangle the area to erase is unknown, so everything is
               // repainted once and the rectangle is recorded.
               this.refresh();
               this.lastVisibleRect = this.graphComponent.getVisibleRect();
            }

            this.dirty = savedDirty;
            return;
         }

         matches = event.getPropertyName().equals("ViewPoint");
      }

      if (!guard) {
         if (!matches) {
            // Any property other than Graph2D, Zoom and ViewPoint causes a full refresh.
            this.refresh();
            return;
         }

         matches = this.dirty;
      }

      // The ViewPoint branch repeats the Zoom handling: repaint the union of old and new visible
      // rectangles and keep the dirty flag as it was.
      boolean savedDirty = matches;
      if (!guard) {
         if (this.lastVisibleRect != null) {
            Rectangle2D visible = this.graphComponent.getVisibleRect();
            Rectangle2D union = visible.createUnion(this.lastVisibleRect);
            Point2D origin = this.getViewPoint();
            double zoom = this.getZoom();
            this.repaintRegion((int)Math.floor((union.getX() - origin.getX()) * zoom) - 1, (int)Math.floor((union.getY() - origin.getY()) * zoom) - 1, (int)Math.ceil(union.getWidth() * zoom) + 4, (int)Math.ceil(union.getHeight() * zoom) + 4);
            this.lastVisibleRect = visible;
         } else {
            this.refresh();
            this.lastVisibleRect = this.graphComponent.getVisibleRect();
         }
      } else {
         this.lastVisibleRect = this.graphComponent.getVisibleRect();
      }

      this.dirty = savedDirty;
      if (!guard) {
         return;
      }

      this.refresh();
   }

   // A factor below one may animate the scroll, moving that share of the remaining distance per step.
   void scrollTo(double x, double y, double factor) {
      boolean guard = Shape3.guardFlag;
      if (!guard) {
         // A factor of one or more moves the main view at once; mouse drags pass 1.0 so the
         // viewport follows the pointer without lag.
         if (!(factor < 1.0D)) {
            this.graphComponent.setCenter(x, y);
            this.graphComponent.refresh();
            return;
         }

         // Animation also needs this client property to be exactly Boolean.TRUE; otherwise the
         // code falls through to the immediate move below.
         if (Boolean.TRUE.equals(this.getClientProperty("Overview.AnimateScrollTo"))) {
            this.scrollAnimator.startAnimation(x, y, factor);
            return;
         }
      } else if (factor != 1.0D) {
         this.scrollAnimator.startAnimation(x, y, factor);
      }

      this.graphComponent.setCenter(x, y);
      this.graphComponent.refresh();
   }

   static {
      try {
         // A SecurityException when reading the system property leaves the value false, so such
         // environments get opaque buffers.
         isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
      } catch (SecurityException e) {
         isMac = false;
      }

   }

   /**
    * Paints a translucent gray rectangle over the main view's visible area and answers hit tests
    * for it.
    */
   private static class ViewportPainter implements Paintable {
      private Rectangle2D.Double bounds = new Rectangle2D.Double();
      private Color fillColor = new Color(100, 100, 100, 100);

      public void setViewport(double x, double y, double width, double height) {
         this.bounds.setRect(x, y, width, height);
      }

      public void paint(Graphics2D graphics) {
         Color oldColor = graphics.getColor();
         graphics.setColor(this.fillColor);
         graphics.fill(this.bounds);
         graphics.setColor(oldColor);
      }

      public boolean contains(double x, double y) {
         return this.bounds.contains(x, y);
      }

      /**
       * Left empty: the rectangle changes only through setViewport.
       */
      public void moveTo(double x, double y) {
      }

      public Rectangle getBounds() {
         // Rounds outward to the smallest integer rectangle that encloses the double rectangle.
         return this.bounds.getBounds();
      }
   }

   /**
    * Moves the main view's center toward a target in timer ticks of 20 ms, each covering the
    * progress share of the remaining distance.
    */
   final class ScrollAnimator implements ActionListener {
      private final Timer timer = new Timer(20, this);
      private Point2D.Double target;
      private long animationEnd;
      private double progress;

      public ScrollAnimator() {
         this.target = new Point2D.Double(0.0D, 0.0D);
         this.timer.setRepeats(true);
         this.timer.setDelay(20);
      }

      /**
       * With factor 0.5, zoom 1 and a target 400 units away the center moves 200, 100, 50, 25,
       * 12.5 and 6.25 units; on the seventh tick only 3.125 would remain, which is under 5 pixels,
       * so the center jumps to the target and the timer stops.
       */
      public void actionPerformed(ActionEvent event) {
         boolean guard = Shape3.guardFlag;
         Point2D center = OverviewView.this.graphComponent.getCenter();
         double zoom = OverviewView.this.graphComponent.getZoom();
         double deltaX = this.target.x - center.getX();
         double deltaY = this.target.y - center.getY();
         double nextX = center.getX() + deltaX * this.progress;
         double nextY = center.getY() + deltaY * this.progress;
         double remainingX = this.target.x - nextX;
         double remainingY = this.target.y - nextY;
         if (!guard) {
            // Keep stepping while in time and at least five pixels away, else jump to the target.
            if (!(this.progress >= 1.0D) && System.currentTimeMillis() <= this.animationEnd && !(Math.max(Math.abs(remainingX), Math.abs(remainingY)) * zoom < 5.0D)) {
               OverviewView.this.graphComponent.setCenter(nextX, nextY);
               OverviewView.this.graphComponent.refresh();
               return;
            }

            this.timer.stop();
            nextX = this.target.x;
            nextY = this.target.y;
         } else {
            nextY = this.progress;
         }

         OverviewView.this.graphComponent.setCenter(nextX, nextY);
         OverviewView.this.graphComponent.refresh();
      }

      /**
       * A new call replaces the target and factor and restarts the 500 ms limit; a running timer
       * is left running and just heads for the new target.
       */
      public void startAnimation(double x, double y, double progress) {
         this.target.x = x;
         this.target.y = y;
         this.progress = progress;
         this.animationEnd = System.currentTimeMillis() + 500L;
         Timer animationTimer = this.timer;
         if (!Shape3.guardFlag) {
            if (animationTimer.isRunning()) {
               return;
            }

            animationTimer = this.timer;
         }

         animationTimer.start();
      }
   }

   /**
    * Clicking scrolls to the clicked point, dragging inside the viewport pans, and dragging the
    * viewport's lower right corner zooms the main view.
    */
   class OverviewMouseHandler extends InputMode {
      double pressX;
      double pressY;
      double startCenterX;
      double startCenterY;
      boolean dragging;
      double zoomAnchorX;
      double zoomAnchorY;
      boolean zoomDragging;
      boolean moved;

      public OverviewMouseHandler(ShapeOwner context) {
         super(context);
      }

      /**
       * moved is reset on each press and set on any drag, so a click that ends a drag does not
       * scroll again.
       */
      public void mouseClicked(double x, double y) {
         boolean guard = Shape3.guardFlag;
         if (!guard) {
            if (this.moved) {
               return;
            }
         }

         OverviewView.this.scrollTo(x, y, 0.5D);
      }

      /**
       * A drag only starts when the press hits the viewport rectangle; the press point and the
       * main view's center at that moment are saved.
       */
      public void mousePressedLeft(double x, double y) {
         boolean guard = Shape3.guardFlag;
         if (!guard) {
            if (!OverviewView.this.viewportPainter.contains(x, y)) {
               return;
            }

            this.pressX = x;
            this.pressY = y;
            this.startCenterX = OverviewView.this.graphComponent.getCenter().getX();
            this.startCenterY = OverviewView.this.graphComponent.getCenter().getY();
         }

         this.dragging = true;
      }

      public void mouseDraggedLeft(double x, double y) {
         boolean guard = Shape3.guardFlag;
         if (!guard) {
            if (!this.dragging) {
               return;
            }
         }

         // The new center is the starting center plus the pointer's offset since the press, so the
         // point under the pointer stays on the same spot of the viewport.
         OverviewView.this.scrollTo(this.startCenterX + (x - this.pressX), this.startCenterY + (y - this.pressY), 1.0D);
      }

      public void mouseReleasedLeft(double x, double y) {
         this.dragging = false;
         this.zoomDragging = false;
      }

      /**
       * The corner is compared in pixels, within less than 3 pixels on each axis, which matches
       * the 3 by 3 handle the renderer draws.
       */
      public void mousePressed(MouseEvent event) {
         boolean guard = Shape3.guardFlag;
         if (!guard) {
            this.moved = false;
            if (Boolean.TRUE.equals(OverviewView.this.getClientProperty("Overview.AllowZooming"))) {
               int cornerX = OverviewView.this.toPixelX(OverviewView.this.viewportPainter.bounds.getMaxX());
               int cornerY = OverviewView.this.toPixelY(OverviewView.this.viewportPainter.bounds.getMaxY());
               if (!guard) {
                  // A press on the lower right corner of the viewport starts zooming.
                  if (Math.abs(cornerX - event.getX()) < 3 && Math.abs(cornerY - event.getY()) < 3) {
                     this.zoomDragging = true;
                     this.zoomAnchorX = OverviewView.this.graphComponent.getCenter().getX();
                     this.zoomAnchorY = OverviewView.this.graphComponent.getCenter().getY();
                     if (!guard) {
                        // A corner press returns before super.mousePressed, so the event is not
                        // passed on.
                        return;
                     }
                  }

                  this.zoomDragging = false;
               }
            }
         }

         super.mousePressed(event);
      }

      /**
       * The anchor stays at the center and the pointer marks a corner of the new visible area;
       * with an 800 by 600 canvas and the pointer 100 units right and 50 below the anchor, width
       * 200 and height 100 give zoom min(4, 6) = 4.
       */
      public void mouseDragged(MouseEvent event) {
         boolean guard = Shape3.guardFlag;
         this.moved = true;
         if (!guard) {
            if (this.zoomDragging) {
               double worldX = OverviewView.this.toWorldX(event.getX());
               double worldY = OverviewView.this.toWorldY(event.getY());
               double width = Math.abs(this.zoomAnchorX - worldX) * 2.0D;
               double height = Math.abs(this.zoomAnchorY - worldY) * 2.0D;
               double zoom = Math.min(OverviewView.this.graphComponent.getCanvasComponent().getWidth() / width, OverviewView.this.graphComponent.getCanvasComponent().getHeight() / height);
               // An unchanged zoom skips the update and the refresh it would cause.
               if (zoom == OverviewView.this.graphComponent.getZoom()) {
                  return;
               }

               OverviewView.this.graphComponent.setZoom(zoom);
               OverviewView.this.graphComponent.setCenter(this.zoomAnchorX, this.zoomAnchorY);
               OverviewView.this.graphComponent.refresh();
               return;
            }
         }

         super.mouseDragged(event);
      }
   }

   /**
    * Keeps two images of the overview: backBuffer with the plain graph and frontBuffer with a
    * fogged, possibly blurred copy, then combines them so the viewport area is taken from one
    * image and the rest from the other.
    */
   static final class CachedOverviewRenderer extends CanvasRenderer {
      private BufferedImage backBuffer;
      private BufferedImage frontBuffer;
      private ConvolveOp blurOp;
      private final OverviewView owner;

      /**
       * Returns true when the buffers were created or resized, which tells paintComponent to
       * redraw them; the blur operation is built only once.
       */
      private boolean ensureBuffers() {
         boolean guard = Shape3.guardFlag;
         if (!guard) {
            if (this.blurOp == null) {
               int size = 5;
               double theta = 0.9D;
               // The theta client property is read only when the blur operation is first built, so
               // later changes to it are ignored.
               Object customTheta = this.owner.getClientProperty("Overview.funkyTheta");
               if (customTheta instanceof Number) {
                  theta = ((Number)customTheta).doubleValue();
               }

               float[] kernel = OverviewView.createGaussianKernel(theta, size);
               this.blurOp = new ConvolveOp(new Kernel(size, size, kernel));
            }
         }

         boolean opaque;
         if (!guard) {
            // Buffers matching the current size are reused and their contents kept.
            if (this.backBuffer != null && this.getWidth() == this.backBuffer.getWidth() && this.getHeight() == this.backBuffer.getHeight()) {
               return false;
            }

            // Translucent buffers on Mac, opaque ones elsewhere.
            opaque = !OverviewView.isMac;
         } else {
            opaque = this.getWidth() == 0;
         }

         if (opaque) {
            // Type 1 is BufferedImage.TYPE_INT_RGB; type 2 below is TYPE_INT_ARGB, which keeps an
            // alpha channel.
            this.backBuffer = new BufferedImage(this.getWidth(), this.getHeight(), 1);
            this.frontBuffer = new BufferedImage(this.getWidth(), this.getHeight(), 1);
            if (!guard) {
               return true;
            }
         }

         this.backBuffer = new BufferedImage(this.getWidth(), this.getHeight(), 2);
         this.frontBuffer = new BufferedImage(this.getWidth(), this.getHeight(), 2);
         return true;
      }

      public CachedOverviewRenderer(OverviewView owner, GraphView view) {
         super(view);
         this.owner = owner;
      }

      public void paintComponent(Graphics graphics) {
         boolean guard = Shape3.guardFlag;
         // Redraw the cached images when their size changed or the view is dirty.
         if (guard || this.ensureBuffers() || this.owner.dirty) {
            Color fogColor = (Color)this.owner.getClientProperty("Overview.FogColor");
            if (!guard) {
               if (fogColor == null) {
                  fogColor = new Color(0.85F, 0.85F, 0.85F, 0.6F);
               }

               if (this.owner.dirty) {
                  this.refresh();
               }
            }

            // Cleared before drawing so the check after this block does not redraw again.
            this.owner.dirty = false;
            Graphics2D bufferGraphics = this.backBuffer.createGraphics();

            try {
               bufferGraphics.setColor(this.getBackground());
               bufferGraphics.clearRect(0, 0, this.getWidth(), this.getHeight());
               bufferGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
               // The inherited painting draws the graph into the back buffer instead of onto the
               // screen.
               super.paintComponent(bufferGraphics);
            } finally {
               bufferGraphics.dispose();
            }

            // The blurred style needs the "Funky" string and is skipped on Mac, where the buffers
            // have alpha.
            boolean funky = "Funky".equals(this.owner.getClientProperty("Overview.PaintStyle"));
            if (!guard && funky && !OverviewView.isMac) {
               this.blurOp.filter(this.backBuffer, this.frontBuffer);
               Graphics2D fogGraphics = this.frontBuffer.createGraphics();

               try {
                  fogGraphics.setColor(fogColor);
                  fogGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
               } finally {
                  fogGraphics.dispose();
               }
            } else {
               if (!guard) {
                  bufferGraphics = this.frontBuffer.createGraphics();

                  try {
                     bufferGraphics.drawImage(this.backBuffer, 0, 0, null);
                  } catch (Throwable e) {
                     bufferGraphics.dispose();
                     throw e;
                  }
               }

               try {
                  bufferGraphics.setColor(fogColor);
                  bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
               } finally {
                  bufferGraphics.dispose();
               }
            }
         }

         boolean inverse;
         if (!guard) {
            if (this.owner.dirty) {
               this.refresh();
               this.owner.dirty = false;
            }

            // Inverse swaps the roles: the viewport area shows the plain image and the rest shows
            // the fogged one.
            inverse = Boolean.TRUE.equals(this.owner.getClientProperty("Overview.Inverse"));
         } else {
            inverse = false;
         }

         BufferedImage viewportImage;
         BufferedImage backgroundImage;
         if (inverse) {
            viewportImage = this.backBuffer;
            backgroundImage = this.frontBuffer;
         } else {
            viewportImage = this.frontBuffer;
            backgroundImage = this.backBuffer;
         }

         // The whole background image is drawn first; the viewport part is then drawn over it from
         // the other image.
         graphics.drawImage(backgroundImage, 0, 0, null);
         int left = this.toViewX(this.owner.viewportPainter.bounds.x);
         int top = this.toViewY(this.owner.viewportPainter.bounds.y);
         // The viewport is clipped to the component so the source and target rectangles stay
         // inside both images.
         int clipLeft = Math.max(0, left);
         int clipTop = Math.max(0, top);
         int right = this.toViewX(this.owner.viewportPainter.bounds.getMaxX());
         int bottom = this.toViewY(this.owner.viewportPainter.bounds.getMaxY());
         int clipRight = Math.min(this.getWidth(), right);
         int clipBottom = Math.min(this.getHeight(), bottom);
         // A viewport lying wholly outside the component leaves an empty clip and nothing more is
         // drawn.
         if (clipRight < clipLeft) {
            return;
         }

         if (!guard && clipBottom < clipTop) {
            return;
         }

         graphics.drawImage(viewportImage, clipLeft, clipTop, clipRight, clipBottom, clipLeft, clipTop, clipRight, clipBottom, null);
         Color borderColor = (Color)this.owner.getClientProperty("Overview.BorderColor");
         if (!guard) {
            if (borderColor == null) {
               borderColor = Color.lightGray;
            }

            graphics.setColor(borderColor);
            // The border uses the unclipped corners, so it may fall partly outside the component.
            graphics.drawRect(left, top, right - left, bottom - top);
            if (!Boolean.TRUE.equals(this.owner.getClientProperty("Overview.AllowZooming"))) {
               return;
            }

            graphics.setColor(Color.darkGray);
         }

         // Handle for zooming by dragging the viewport corner.
         graphics.fillRect(right - 1, bottom - 1, 3, 3);
      }
   }
}
