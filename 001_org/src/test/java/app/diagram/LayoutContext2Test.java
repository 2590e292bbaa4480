/*
 * Plays a 100-millisecond animation that slides one node right inside a ChangeLog that also holds
 * a LayoutContext2, and logs which repaint the view gets on each frame. An anonymous GraphView
 * logs "all" for refresh and "region" for setBounds. The log order shows the context repaints the
 * whole view first, then only the region of its label items, and on the last frame the region and
 * then the whole view, leaving no forced update pending.
 */
package app.diagram;

import animation.timing.Animatable;
import animation.timing.ChangeLog;
import app.table.Node2;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LayoutContext2Test {
  @Test
  void repaintsAllFirstThenTheRegionOfItsItemsAndAllOnTheFinalFrame() {
    DiagramGraph graph = new DiagramGraph();
    Node2 a = graph.createNode(50, 50, 20, 20, "a");
    List<String> calls = new ArrayList<>();
    GraphView view = new GraphView(graph, null) {
      public void refresh() {
        calls.add("all");
      }

      public void setBounds(double x, double y, double w, double h) {
        calls.add("region");
        super.setBounds(x, y, w, h);
      }
    };
    view.setSize(400, 300);
    view.doLayout();
    LayoutContext2 context = new LayoutContext2(view);
    context.addLabelItem(graph.getRealizer(a));
    ChangeLog player = new ChangeLog();
    player.add(context);
    // Clearing after setup drops the calls made by sizing and layout, so only playback repaints
    // are counted.
    calls.clear();
    player.play(new Animatable() {
      public void start() {
      }

      public void update(double done) {
        // done runs from 0 to 1, so the node center moves from x 50 to x 150.
        graph.setNodeCenter(a, 50 + 100 * done, 50);
      }

      public void stop() {
      }

      public long getDuration() {
        return 100;
      }
    });
    assertEquals("all", calls.get(0));
    assertTrue(calls.subList(1, calls.size() - 2).stream().allMatch("region"::equals), calls.toString());
    assertEquals(List.of("region", "all"), calls.subList(calls.size() - 2, calls.size()));
    assertFalse(view.getViewOptions().isUpdateForced());
  }
}
