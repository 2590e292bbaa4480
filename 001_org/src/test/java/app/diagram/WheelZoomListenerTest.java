/*
 * Wraps a WheelZoomListener with GraphBase.wrap, feeds it synthetic wheel events on the view's
 * canvas and reads back the zoom. Each notch of rotation -1 multiplies the zoom by 1.25 up to the
 * maximum of 1.5, so the second notch is clipped from 1.5625 to 1.5. With center zooming off,
 * rotation 2 divides by 1.25 twice, giving 1.5 / 1.5625 = 0.96, while the world point under the
 * mouse keeps its screen position.
 */
package app.diagram;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.view.Graph2DViewMouseWheelZoomListener;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import java.awt.event.MouseWheelEvent;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WheelZoomListenerTest {
  /**
   * Builds a unit-scroll wheel event at (x, y) with scroll amount 1; negative rotation is the
   * zoom-in direction in this test.
   */
  private static MouseWheelEvent notch(JComponent canvas, int x, int y, int rotation) {
    return new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation);
  }

  @Test
  void theWheelZoomsWithinTheLimitsAroundTheCenterOrThePointUnderTheMouse() throws Exception {
    new GraphManagerImpl();
    GraphView view = new GraphView();
    view.setSize(400, 300);
    view.doLayout();
    javax.swing.SwingUtilities.invokeAndWait(() -> { }); // the resize events set the scroll bars first
    JComponent canvas = view.getCanvasComponent();
    Graph2DViewMouseWheelZoomListener zoom = GraphBase.wrap(new WheelZoomListener(), Graph2DViewMouseWheelZoomListener.class);
    zoom.setMaximumZoom(1.5);
    zoom.mouseWheelMoved(notch(canvas, 10, 10, -1));
    assertEquals(1.25, view.getZoom(), 1e-9);
    zoom.mouseWheelMoved(notch(canvas, 10, 10, -1));
    assertEquals(1.5, view.getZoom(), 1e-9, "held at the maximum");
    zoom.setCenterZooming(false);
    double wx = view.toWorldX(40), wy = view.toWorldY(30);
    zoom.mouseWheelMoved(notch(canvas, 40, 30, 2));
    assertEquals(1.5 / 1.5625, view.getZoom(), 1e-9);
    assertEquals(wx, view.toWorldX(40), 1e-9, "the point under the mouse stays");
    assertEquals(wy, view.toWorldY(30), 1e-9);
  }
}
