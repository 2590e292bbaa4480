/*
 * Configures a BoundedLayoutForce in a layout engine with rectangle, circle, centred-rectangle or
 * mass settings, or clears it. Variants come only from NONE or the static factories, because the
 * constructor is private. applyTo finds the engine's existing BoundedLayoutForce, or adds one, and
 * then sets it. For the rectangle, circle and ellipse variants, beforeLayout also clips the graph
 * to a rectangle before the engine runs, so switching between restrictions across runs
 * reconfigures the same force object.
 */
package app.layout2;

import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.force.BoundedLayoutForce;
import app.layout.force.Constraint;
import app.layout.force.LayoutEngine;
import app.layout.util.LayoutUtils;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public abstract class OutputRestriction {
    public static final OutputRestriction NONE = new OutputRestriction() {
        void applyTo(LayoutEngine dl) {
            // Leaves the cage in the engine but clears it, so no bounds from an earlier
            // restriction stay set.
            BoundedLayoutForce blf = this.findOrAddCage(dl);
            blf.clear();
        }

        public String toString() {
            return "OutputRestriction.NONE";
        }
    };
    /**
     * The layout classes of this package read this flag; when it is true, many of their null,
     * readiness and membership checks are bypassed.
     */
    public static boolean enabled = false;

    /**
     * GraphLayoutAdapter.layout calls this on every run, before beforeLayout and before the engine
     * runs.
     */
    abstract void applyTo(LayoutEngine engine);

    /**
     * A no-op by default; only the rectangle, circle and ellipse variants override beforeLayout,
     * and no variant overrides afterLayout.
     */
    void beforeLayout(Layouter2 l, GraphView g) {
    }

    void afterLayout(Layouter2 l, GraphView g) {
    }

    /**
     * Returns the first BoundedLayoutForce among the engine's forces and creates and adds a new
     * one only when there is none, so repeated applyTo calls reuse one cage.
     */
    BoundedLayoutForce findOrAddCage(LayoutEngine dl) {
        boolean fz = enabled;
        Iterator iterator = dl.getForces().iterator();
        BoundedLayoutForce cage;

        while (true) {
            if (!iterator.hasNext()) {
                cage = new BoundedLayoutForce();
                break;
            }

            Constraint constraint = (Constraint) iterator.next();
            if (!(constraint instanceof BoundedLayoutForce)) {
                continue;
            }

            cage = (BoundedLayoutForce) constraint;
            if (!fz) {
                return cage;
            }

            break;
        }

        dl.addForce(cage);
        return cage;
    }

    /**
     * Private, so only the anonymous subclasses declared in this class can exist.
     */
    private OutputRestriction() {
    }

    public static OutputRestriction rectangularCage(final double x, final double y, final double width, final double height) {
        return new OutputRestriction() {
            void applyTo(LayoutEngine dl) {
                BoundedLayoutForce blf = this.findOrAddCage(dl);
                blf.setRectangleBounds(x, y, width, height);
            }

            void beforeLayout(Layouter2 l, GraphView g) {
                clipToRectangle(g, new Rectangle2D.Double(x, y, width, height));
            }

            public String toString() {
                return (new StringBuffer()).append("Rectangular Cage OutputRestriction x:").append(x).append(" y:").append(y).append(" w:").append(width).append(" h:").append(height).toString();
            }
        };
    }

    public static OutputRestriction circularCage(final double x, final double y, final double radius) {
        return new OutputRestriction() {
            void applyTo(LayoutEngine dl) {
                BoundedLayoutForce blf = this.findOrAddCage(dl);
                blf.setCircularBounds(x, y, radius);
            }

            void beforeLayout(Layouter2 l, GraphView g) {
                // Clips to the circle's bounding square; for example, center (100,100) with radius
                // 50 gives x 50, y 50, and width and height 100.
                clipToRectangle(g, new Rectangle2D.Double(x - radius, y - radius, radius * 2.0D, radius * 2.0D));
            }

            public String toString() {
                return (new StringBuffer()).append("Circular Cage OutputRestriction center x:").append(x).append(" center y:").append(y).append(" radius:").append(radius).toString();
            }
        };
    }

    public static OutputRestriction ellipticalCage(final double x, final double y, final double width, final double height) {
        return new OutputRestriction() {
            void applyTo(LayoutEngine dl) {
                BoundedLayoutForce blf = this.findOrAddCage(dl);
                blf.setCenteredRectangleBounds(x, y, width, height);
            }

            void beforeLayout(Layouter2 l, GraphView g) {
                clipToRectangle(g, new Rectangle2D.Double(x, y, width, height));
            }

            public String toString() {
                return (new StringBuffer()).append("Elliptical Cage OutputRestriction x:").append(x).append(" y:").append(y).append(" width:").append(width).append(" height:").append(height).toString();
            }
        };
    }

    static void clipToRectangle(GraphView g, Rectangle2D.Double r) {
        LayoutUtils.clipToBounds(g, r.x, r.y, r.width, r.height);
    }

    public static OutputRestriction aspectRatio(final double r) {
        return new OutputRestriction() {
            void applyTo(LayoutEngine dl) {
                BoundedLayoutForce blf = this.findOrAddCage(dl);
                // The ratio goes to the cage's setMass, and this variant does no clipping before
                // layout.
                blf.setMass(r);
            }

            public String toString() {
                return (new StringBuffer()).append("Aspect Ratio OutputRestriction ").append(r).toString();
            }
        };
    }
}
