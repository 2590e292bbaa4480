/*
 * Realizes a diagram edge as an open or closed path that runs from the start point through an
 * ordered list of NodePoints to the end point. Edits to the points or to the closed flag call
 * invalidate so derived geometry is rebuilt. Hit tests and bounds walk the point cells from
 * firstCell via getLeft, pairing each point with the vertex before it. classifyEdge picks how the
 * outline is built, and saveState and loadState write and read a version byte, the superclass
 * state and the closed flag in that order.
 */
package app.diagram;

import app.export.VersionException;
import app.geometry.Box;
import app.table.ListCell;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Polyline extends EdgeRealizer2 {
    /**
     * A new Polyline starts open.
     */
    public Polyline() {
        closed = false;
    }

    /**
     * closed is copied only from another Polyline, and any other EdgeRealizer2 gives an open line.
     */
    public Polyline(EdgeRealizer2 v0) {
        super(v0);
        if (Shape3.guardFlag || !(v0 instanceof Polyline)) closed = false;else closed = ((Polyline)v0).getClosed();
    }

    /**
     * Builds the copy through the copying constructor, so closed carries over only when the source
     * is a Polyline.
     */
    public EdgeRealizer2 duplicate(EdgeRealizer2 v0) { return new Polyline(v0); }

    /**
     * Invalidates only on a real change, so setting the same value does no rebuild.
     */
    public void setClosed(boolean v0) {
        if (v0 != closed) {
            closed = v0;
            invalidate();
        }
    }

    public boolean getClosed() {
        return closed;
    }

    /**
     * The new point belongs to this realizer; v2 and v3 are passed to insertPoint unchanged, so v3
     * == 0 places it before v2 and any other value places it after v2.
     */
    public NodePoint addPoint(double v0, double v1, NodePoint v2, int v3) {
        NodePoint v8 = new NodePoint(this, v0, v1);
        insertPoint(v8, v2, v3);
        return v8;
    }

    /**
     * With v2 == 0 the point goes in front of v1's cell; otherwise it goes behind it. Each path
     * ends in invalidate.
     */
    public void insertPoint(NodePoint v0, NodePoint v1, int v2) {
        if (!Shape3.guardFlag && v2 == 0) {
            if (points.size() > 0 && v1 == points.last()) points.insertBefore(v0, points.lastCell()); else points.insertBefore(v0, points.findCell(v1));
        } else if ((Shape3.guardFlag ? v2 : points.size()) > 0 && v1 == points.first()) {
            points.insertAfter(v0, points.firstCell());
            if (Shape3.guardFlag) points.insertAfter(v0, points.findCell(v1));
        } else points.insertAfter(v0, points.findCell(v1));

        invalidate();
    }

    /**
     * segmentIndexAt gives a 1-based segment number whose segment k ends at point k-1. For
     * example, with three points a hit on segment 2 inserts before points.get(1); a hit on segment
     * 4, which runs to the end point, falls through to createPoint, as does no hit (0).
     */
    public NodePoint insertPointNear(double v0, double v1) {
        int v4 = segmentIndexAt(v0, v1);
        if (!Shape3.guardFlag && v4 <= 0) return createPoint(v0, v1); else if (v4 <= points.size()) return addPoint(v0, v1, (NodePoint)points.get(v4 - 1), 0); else return createPoint(v0, v1);
    }

    /**
     * Returns the same point it was given, after removing it and invalidating.
     */
    public NodePoint removePoint(NodePoint v0) {
        points.remove(v0);
        invalidate();
        return v0;
    }

    /**
     * Segment 1 runs from the start point to the first point, and the last one to the end point,
     * so two points give segments 1 to 3. The first segment within distance 5 wins; 0 means none,
     * and a distance of exactly 5 misses because the test is strict.
     */
    public int segmentIndexAt(double v0, double v2) {
        boolean v6 = this.getDiagram().isSelfLoop();

        if (!Shape3.guardFlag) {
            // Self-loops with fewer than two points have no segments of their own here, so the
            // superclass answers.
            if (v6 && pointCount() < 2) return super.segmentIndexAt(v0, v2);
            v6 = hasShape();
        }
        if (v6)
            normalize();
        Point2D v7 = getStartPoint();
        double v8 = v7.getX();
        double v10 = v7.getY();
        int v14 = 1;

        // 25.0 is the squared hit distance around each segment
        ListCell v13 = points.firstCell();
        while (v13 != null) {
            NodePoint v15 = (NodePoint)v13.getValue();
            double v16 = Line2D.ptSegDistSq(v8, v10, v15.getX(), v15.getY(), v0, v2);
            if (Shape3.guardFlag) {
                v10 = v16;
                break;
            }
            if (v16 < 25.0) return v14;
            v8 = v15.getX();
            v10 = v15.getY();
            v13 = v13.getLeft();
            ++v14;
        }

        Point2D v21 = getEndPoint();
        double v22 = Line2D.ptSegDistSq(v8, v10, v21.getX(), v21.getY(), v0, v2);
        if (Shape3.guardFlag) return v22 < 25.0 ? -1 : v22 == 25.0 ? 0 : 1;
        if (v22 < 25.0) return v14;
        return 0;
    }

    /**
     * For a self-loop and fewer than two points, the superclass bounds are used, grown by
     * the single point if there is one.
     */
    Rectangle2D.Float expandBounds(Rectangle2D.Float v0) {
        if (!Shape3.guardFlag && this.getDiagram().isSelfLoop() && pointCount() < 2) {
            Rectangle2D.Float v9 = super.expandBounds(v0);
            if (pointCount() == 1) {
                NodePoint v10 = (NodePoint)points.first();
                v9.add(v10.getX(), v10.getY());
            }
            return v9;
        }

        // The frame starts as a 1x1 box at the end point, reusing v0 when given, so any old
        // contents of v0 are dropped.
        Point2D v11 = getEndPoint();
        if (!Shape3.guardFlag) {
            if (v0 != null) v0.setFrame(v11.getX(), v11.getY(), 1.0, 1.0); else v0 = new Rectangle2D.Float((float)v11.getX(), (float)v11.getY(), 1.0F, 1.0F);
        }

        ListCell v12 = points.firstCell();
        while (v12 != null) {
            NodePoint v13 = (NodePoint)v12.getValue();
            v0.add(v13.getX(), v13.getY());
            v12 = v12.getLeft();
            if (Shape3.guardFlag) break;
        }

        Port v14 = getStartPort();
        Port v15 = getEndPort();
        v14.addToBounds(v0, getStartShape());
        v15.addToBounds(v0, getEndShape());
        // Edges are tracked as min and max values so annotation boxes can widen the frame in any
        // direction before it is written back once.
        double v16 = v0.getX();
        double v18 = v16 + v0.getWidth();
        double v20 = v0.getY();
        double v22 = v20 + v0.getHeight();

        for (int v24 = getAnnotationCount() - 1; v24 >= 0; --v24) {
            Annotation v25 = getAnnotation(v24);
            if (Shape3.guardFlag) return v0;

            // Only visible annotations with text or an icon take part, matching the test in
            // intersects.
            if (v25.isVisible() && (v25.getText().length() != 0 || v25.getIcon() != null)) {
				Box v27 = v25.getBox();
				v18 = Math.max(v27.x + v27.width, v18);
				v16 = Math.min(v27.x, v16);
				v22 = Math.max(v27.y + v27.height, v22);
				v20 = Math.min(v27.y, v20);
			}
		}

		v0.setFrame(v16, v20, v18 - v16, v22 - v20);
		return v0;
	}

    /**
     * Returns true as soon as any point, either end point, a visible annotation (only when v1 is
     * true) or any segment touches v0.
     */
    public boolean intersects(Rectangle2D v0, boolean v1) {
        if (!Shape3.guardFlag) {
            // Cached bounds give a quick reject, but only when there is no shape.
            if (!hasShape() && bounds != null && !bounds.intersects(v0)) return false;
            if (points.size() > 0) {
                ListCell v7 = points.firstCell();
                while (v7 != null) {
                    NodePoint v8 = (NodePoint)v7.getValue();
                    if (v0.contains(v8.getX(), v8.getY())) return true;
                    v7 = v7.getLeft();
                }
            }
        }

        Point2D v10 = getEndPoint();
        if (Shape3.guardFlag) return v0.contains(v10);
        if (!v0.contains(v10)) {
            Point2D v11 = getStartPoint();
            if (v0.contains(v11)) return true;
            if (v1) {
                int v12 = getAnnotationCount() - 1;
				while (v12 >= 0) {
					Annotation v13 = getAnnotation(v12);
					if (v13.isVisible() && (v13.getText().length() != 0 || v13.getIcon() != null)) {
						Box v14 = v13.getBox();
						if (v0.intersects(v14.x, v14.y, v14.width, v14.height)) return true;
					}
					--v12;
				}
			}
			// Segments are checked in order from the start point, so a single segment that crosses
			// v0 is enough even when no vertex lies inside it.
			double v15 = v11.getX();
			double v17 = v11.getY();
			if (points.size() > 0) {
				ListCell v19 = points.firstCell();
				while (v19 != null) {
					NodePoint v20 = (NodePoint)v19.getValue();
					if (v0.intersectsLine(v15, v17, v20.getX(), v20.getY())) return true;
					v15 = v20.getX();
					v17 = v20.getY();
					v19 = v19.getLeft();
				}
			}

			return v0.intersectsLine(v15, v17, v10.getX(), v10.getY());
		}

		return true;
	}

    /**
     * For a self-loop and no points, a point is created 10 units plus getHeight above the
     * start port. The shape is then built as a circle edge, as it is when exactly one point
     * exists.
     */
    protected byte classifyEdge(Point2D v0, Point2D v1) {
        boolean v5 = this.getDiagram().isSelfLoop();

        if (!Shape3.guardFlag && v5)
            if (pointCount() == 0) {
                Shape3 v7 = getStartShape();
                createPoint(this.getStartPort().computeX(v7), this.getStartPort().computeY(v7) - 10.0 - v7.getHeight());
            } else v5 = pointCount() == 1;

        if (Shape3.guardFlag)
            return (byte) (v5 ? 1 : 0);
        // Self-loops get a loop shape, closed lines a rounded path, and open lines a path trimmed
        // at its ends.
        if (v5)
            return EdgeFinder.buildSelfLoop(this, outline, v0, v1);
        else if (closed)
            return EdgeFinder.buildRoundedPath(this, outline, v0, v1);
        else return EdgeFinder.trimLineEnds(this, outline, v0, v1);
    }

    public void appendOutline(PathStroker v0) {
        // A null transform hands over the path in its own coordinates.
        v0.addPath(getPath().getPathIterator(null));
    }

    /**
     * The leading byte marks the format; loadState must read fields in this same order.
     */
    public void saveState(ObjectOutputStream v0) throws IOException {
        v0.writeByte(1);
        super.saveState(v0);
        v0.writeBoolean(closed);
    }

    public void loadState(ObjectInputStream v0) throws IOException, ClassNotFoundException {
        // Format 0 carries no closed flag, so it loads as open; unknown bytes end in
        // VersionException.
        switch (v0.readByte()) {
            case 0:
                super.loadState(v0);
                closed = false;
                if (!Shape3.guardFlag) return;
            case 1:
                super.loadState(v0);
                closed = v0.readBoolean();
                if (!Shape3.guardFlag) return;
                break;
            default:
                break;
        }

        throw new VersionException();
    }

    /**
     * Chooses the rounded-path branch in classifyEdge and is persisted after the superclass state.
     */
    private boolean closed;
    public static boolean defaultClosed;
}
