/*
 * Builds a convex hull incrementally from a list of Point2 values. Points are sorted by x then y,
 * so each new point lies outside the hull so far; the hull is a cyclic list of vertices. For each
 * point, walks from the last inserted vertex backward and forward to the two tangent vertices,
 * removes the vertices between them and inserts the point.
 */
package app.geometry;

import app.table.LinkedObjectList;
import app.table.ListCell;
import app.table.Walker;
import java.util.Comparator;

class HullBuilder {
    /**
     * Empty input gives an empty list and all-equal points give one point. Example: (0,0), (1,0),
     * (0,1) yields the cycle (0,0), (0,1), (1,0).
     */
    public static LinkedObjectList monotoneChainHull(LinkedObjectList pts) {
        LinkedObjectList localSorted = new LinkedObjectList(pts.cursor());
        LinkedObjectList lowerList = new LinkedObjectList();
        localSorted.sort(new PointComparator());

        if ((localSorted.isEmpty()))
            return lowerList;

        Point2 head = (Point2) localSorted.pop();
        lowerList.add(head);

        // skip points equal to the first one
        while (!localSorted.isEmpty()) {
            // Sorting puts equal points next to each other, so only the front of the list needs
            // checking.
            if (head.equals(localSorted.first())) {
                localSorted.pop();
                continue;
            }
            break;
        }

        if (localSorted.isEmpty()) {
            return lowerList;
        }

        head = (Point2) localSorted.pop();
        ListCell lastAdded = lowerList.add(head);
        Walker walker = localSorted.cursor();

        while (walker.hasCurrent()) {
            Point2 currentPoint = (Point2) walker.currentValue();
            // Duplicates are adjacent after sorting, so comparing with the previous distinct point
            // is enough to skip them.
            boolean isDuplicate = currentPoint.equals(head);

            if (!isDuplicate) {
                head = currentPoint;

                // In sorted order a collinear point lies beyond the second one, so replacing the
                // last vertex keeps a two-point hull as the widest segment.
                if ((lowerList.size() == 2) &&
                        GeometryUtils.isCollinear(
                                (Point2) lowerList.first(),
                                (Point2) lowerList.last(),
                                currentPoint)) {
                    // still collinear with the first two points: move the last point instead of adding one
                    lastAdded.setValue(currentPoint);
                } else {
                    // Walks backward until prev→current→p turns clockwise; current is then one
                    // tangent vertex.
                    ListCell current = lastAdded;
                    while (!GeometryUtils.isRightOf(
                            (Point2) lowerList.cyclicPrev(current).getValue(),
                            (Point2) current.getValue(),
                            currentPoint))
                        current = lowerList.cyclicPrev(current);

                    // Walks forward until p is left of the edge from the next vertex to current2,
                    // the other tangent vertex.
                    ListCell current2 = lastAdded;
                    while (!GeometryUtils.isLeftOf(
                            (Point2) lowerList.cyclicNext(current2).getValue(),
                            (Point2) current2.getValue(),
                            currentPoint))
                        current2 = lowerList.cyclicNext(current2);

                    // Vertices strictly between the two tangent vertices are hidden by the new
                    // point.
                    while (current2 != lowerList.cyclicNext(current)) {
                        lowerList.removeCell(lowerList.cyclicNext(current));
                    }

                    // The new cell becomes the start of both walks for the next point.
                    lastAdded = lowerList.insertAfter(currentPoint, current);
                }
            }
            walker.advance();
        }
        return lowerList;
    }

    static class PointComparator implements Comparator {

        /**
         * Orders by x ascending, then y ascending, returning 0 only when both coordinates compare
         * equal.
         */
        public int compare(Object a, Object b) {
            Point2 pa = (Point2) a;
            Point2 pb = (Point2) b;

            int result = ((pa.getX() < pb.getX()) ? -1 : ((pa.getX() == pb.getX()) ? 0 : 1));

            if (result < 0) {
                return -1;
            }

            if (((result = ((pa.getX() > pb.getX()) ? 1 : ((pa.getX() == pb.getX()) ? 0 : -1))) > 0)) {
                return 1;
            }

            if ((result = ((pa.getY() < pb.getY()) ? -1 : ((pa.getY() == pb.getY()) ? 0 : 1))) < 0) {
                return -1;
            }

            if (((result = ((pa.getY() > pb.getY()) ? 1 : ((pa.getY() == pb.getY()) ? 0 : -1))) > 0)) {
                return 1;
            }

            return 0;
        }
    }
}
