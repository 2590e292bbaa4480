/*
 * Runs a force layout on an eight-node path placed far from the origin, once with no restriction
 * and once inside a circular cage of radius 300 about the origin. It also counts how many forces
 * the restriction adds to the engine.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.GraphRealizerBuilder;
import app.layout.force.ForceLayout;
import app.layout.force.LayoutEngine;
import app.table.Node2;
import org.junit.jupiter.api.Test;

class OutputRestrictionTest {
  /**
   * Returns two numbers: the largest distance of any node centre from the origin, and how many
   * forces the restriction added after ForceLayout set the engine up.
   */
  private static double[] layout(OutputRestriction restriction) {
    GraphRealizerBuilder g = new GraphRealizerBuilder();
    Node2[] n = new Node2[8];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setNodeSize(n[i], 10, 10);
      // Centres run from (500,500) to (640,500), so every node starts more than 700 from the
      // origin.
      g.setNodeCenter(n[i], 500 + 20 * i, 500);
    }
    for (int i = 1; i < n.length; i++) {
      g.createEdge(n[i - 1], n[i]);
    }
    LayoutEngine engine = new LayoutEngine();
    new ForceLayout().configure(engine);
    int forces = engine.getForces().size();
    restriction.applyTo(engine);
    // The restriction is applied twice, so the count shows whether a second applyTo adds a further
    // force.
    restriction.applyTo(engine);
    restriction.beforeLayout(null, g);
    engine.applyLayout(g);
    double[] farthest = {0, engine.getForces().size() - forces};
    for (int i = 0; i < n.length; i++) {
      farthest[0] = Math.max(farthest[0], Math.hypot(g.getNodeCenterX(n[i]), g.getNodeCenterY(n[i])));
    }
    return farthest;
  }

  @Test
  void circularCageKeepsNodesNearItsCenter() {
    double[] free = layout(OutputRestriction.NONE);
    double[] caged = layout(OutputRestriction.circularCage(0, 0, 300));
    assertTrue(caged[0] < 300 + 50, "farthest node at " + caged[0]);
    assertTrue(free[0] > 400, "without cage the path lies where it started: " + free[0]);
    assertTrue(caged[1] == 1, "applied twice, the restriction adds one cage force");
  }
}
