package app.layout.organic;

import app.layout.GraphView;
import app.layout.force.ForceLayout;
import app.layout.force.LayoutEngine;
import app.layout.util.LayoutUtils;

/**
 * The organic layout of the force engine (ForceLayout) with the settings the circular force layout
 * makes: the edge length (span), the least room of a node (gap), the weights of the push between
 * all nodes (margin) and of the pull along the edges (offset); the result may be mirrored on the x
 * axis (flipped) and on the y axis (mirrored), and after reset the run forgets the drawing and
 * starts from random places.
 */
public class OrganicLayouter extends ForceLayout {
  private double span = 80;
  private double gap;
  private boolean flipped;
  private boolean mirrored;
  private boolean fresh;

  public void setSpan(double span) { this.span = span; }

  public void setGap(double gap) { this.gap = gap; }

  public void setMargin(double weight) { springHolder.setWeight(weight); }

  public void setOffset(double weight) { repulsionHolder.setWeight(weight); }

  public void setFlipped(boolean flipped) { this.flipped = flipped; }

  public void setMirrored(boolean mirrored) { this.mirrored = mirrored; }

  public void reset() { fresh = true; }

  public void configure(LayoutEngine engine) {
    super.configure(engine);
    engine.setEdgeLength(span);
    engine.setNodeSize(gap);
    engine.setRandomStart(fresh);
  }

  public void applyLayout(GraphView graph) {
    super.applyLayout(graph);
    LayoutUtils mirror = new LayoutUtils();
    if (flipped) {
      mirror.setOperation(LayoutUtils.MIRROR_X_AXIS);
      mirror.layout(graph);
    }
    if (mirrored) {
      mirror.setOperation(LayoutUtils.MIRROR_Y_AXIS);
      mirror.layout(graph);
    }
  }
}
