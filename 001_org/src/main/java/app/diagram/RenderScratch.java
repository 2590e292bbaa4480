/*
 * Holds one set of reusable geometry objects, buffers and Swing components per thread, so painting
 * code can borrow them instead of allocating. getInstance returns the current thread's set, which
 * initialValue creates on that thread's first call. Every caller on one thread shares the same
 * objects, so a value written into a field lasts only until the next user on that thread
 * overwrites it.
 */
package app.diagram;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

class RenderScratch {

  public final AffineTransform transform = new AffineTransform();
  public final float[] matrix = new float[6];
  public final JLabel label = new JLabel();
  public final JPanel panel = new JPanel();
  public final Point2D.Double anchor = new Point2D.Double();
  public final Point2D.Double cursor = new Point2D.Double();
  public final Point2D.Double offset = new Point2D.Double();
  public final Rectangle2D.Double boundsTmp = new Rectangle2D.Double();
  public final Rectangle2D.Double boundsTmp2 = new Rectangle2D.Double();
  public final Line2D.Double lineTmp = new Line2D.Double();
  public final Ellipse2D.Double ellipseTmp = new Ellipse2D.Double();
  public final double[] coords = new double[2];
  final static ThreadLocal instances = new ThreadLocal() {
    public Object initialValue() {
      return new RenderScratch();
    }
  };

  public static RenderScratch getInstance() {
    return (RenderScratch) instances.get();
  }

}
