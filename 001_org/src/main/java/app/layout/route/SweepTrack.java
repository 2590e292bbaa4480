/*
 * Maintains one sweep track for routing: a list of edge segments kept in ascending coord order, a
 * second ordered list of clipped boundary intervals, and two lists of estimate points, one per
 * orientation. The track's ranges come from the superclass. addSegment filters coords against
 * min/max and clamps extents to lower/upper, while insertInterval applies the two ranges the other
 * way round. Segments are added, moved with splitSegment, replaced with updateSegment and removed
 * by coord, edge or identity, and each change keeps the list sorted. That order lets inserts stop
 * at the first larger coord and lets countOverlaps count distinct coords in one pass. hasCrossing
 * reads only the boundaries filled by insertInterval; the estimate lists are independent of both.
 */
package app.layout.route;

import app.geometry.Anchor;
import app.geometry.Point2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.table.Walker;

class SweepTrack extends SweepSegment {

    /**
     * Segments in ascending coord order, with entries of different edges at the same coord kept in
     * insertion order. Stays null until the first addSegment, which is why most methods check for
     * null first.
     */
    private LinkedObjectList segments;
    /**
     * Two lazily created lists of CoordPoint, one per orientation, picked by the flipped vertical
     * ? 1 : 0 index used in every estimate method.
     */
    private LinkedObjectList[] estimates = new LinkedObjectList[2];
    private boolean flagged;
    /**
     * Clipped copies of intervals added through insertInterval, kept in the same ascending coord
     * order that hasCrossing relies on to stop early.
     */
    private LinkedObjectList boundaries;
    /**
     * Set only when insertInterval creates the boundaries list; clearBoundaries does nothing while
     * it is false.
     */
    private boolean boundariesChanged = false;

    /**
     * -1 means no cached value; any other value is returned by countOverlaps without scanning.
     */
    private int cachedCount = -1;

    public SweepTrack(double min, double max, double minclamp, double maxclamp,
                      boolean vertical) {
        super(min, max, minclamp, maxclamp, vertical);
    }

    //-----------------------------------------------------------------------

    public void addSegment(Edge2 edge, double coord, double from, double to) {
        // if outside of max/min sweep space nothing to do
        if (coord < getMin() ||  coord > getMax()) {
            return;
        }

        // make sure from is less than to
        double min = Math.min(from, to);
        double max = Math.max(from, to);

        // apply clamp area
        if (min < getLower()) {
            // The extent is clamped to lower/upper, not to min/max. Example: lower 0, upper 10,
            // from 12, to -3 gives min -3 raised to 0 and max 12 lowered to 10.
            min = getLower();
        }
        if (max > getUpper()) {
            max = getUpper();
        }

        // Walks cells from the first one via getLeft. Smaller coords and other edges at the same
        // coord are passed over, and an entry of the same edge at the same coord ends the walk
        // without inserting, so such duplicates are ignored.
        RegSegment rs = null;

        // insert into the existing list ordered by coord, create the list otherwise
        if (segments != null) {
            boolean done = false;
            for (ListCell node = segments.firstCell();
                 node != null && !done; ) {

                // skip smaller coords; stop if this edge is already at coord
                if (!done) {
                    double c = ((RegSegment) node.getValue()).coord;
                    if (c < coord) {
                        node = node.getLeft();
                        continue;
                    } else if (c == coord) {
                        Edge2 e = ((RegSegment) node.getValue()).edge;
                        if (e != edge) {
                            node = node.getLeft();
                            continue;
                        }
                        done = true;
                    }
                }

                // create and insert new reg segment
                if (!done) {
                    rs = new RegSegment(edge, coord, min, max);
                    // Inserted before the first cell with a larger coord. Example: coords 1, 3, 3
                    // and a new edge at 3 lands after both 3s, before the next larger coord.
                    node = segments.insertBefore(rs, node);
                    done = true;
                }
            }

            // no greater coord found, append at the end
            if (!done) {
                // No cell had a larger coord, so the new segment goes last, which keeps the order.
                rs = new RegSegment(edge, coord, min, max);
                segments.add(rs);
            }

            return;
        }

        // no list yet, create
        segments = new LinkedObjectList();
        rs = new RegSegment(edge, coord, min, max);
        segments.add(rs);
    }

    public void printSegments() {
        if (segments == null) {
            return;
        }
        // Debug dump to standard output, one line per segment in list order.
        System.out.println("rp = " + this);
        Walker w = segments.cursor();
        for ( ; w.hasCurrent(); w.advance()) {
            RegSegment rs = (RegSegment) w.currentValue();
            System.out.println("  reg seg = " + rs);
        }
    }

    public Walker segmentIterator() {
        if (segments == null) {
            // Null, not an empty walker, when nothing was ever added, so callers must check.
            return null;
        }
        return segments.cursor();
    }

    public void removeAt(double pos, boolean end) {
        if (segments == null) {
            return;
        }

        double lower = getLower();
        double upper = getUpper();

        boolean done = false;
        Walker w = segments.cursor();
        for ( ; w.hasCurrent() && !done; ) {
            RegSegment rs = (RegSegment) w.currentValue();

            // With end true, only segments starting at the lower clamp qualify; otherwise only
            // those ending at the upper clamp. Of these, the first in list order whose coord
            // equals pos is removed. Example: lower 0, segment from 0 to 4 at coord 7, so
            // removeAt(7, true) removes it.
            if (!((end ? (rs.fromCoord == lower) : (rs.toCoord == upper)))) {
                w.advance();
                continue;
            }

            if (pos == rs.coord) {
                segments.remove(w.currentValue());
                done = true;
            }

            w.advance();
        }
    }

    public void removeByEdge(Edge2 edge, double pos, boolean end) {
        if (segments == null) {
            return;
        }

        double lower = getLower();
        double upper = getUpper();

        boolean done = false;
        Walker w = segments.cursor();
        for ( ; w.hasCurrent() && !done; ) {
            RegSegment rs = (RegSegment) w.currentValue();

            if (!((end ? (rs.fromCoord == lower) : (rs.toCoord == upper)))) {
                w.advance();
                continue;
            }

            // Same filter as removeAt, but the segment must also belong to edge, so another edge
            // at the same coord is left alone.
            if (edge == rs.edge) {
                if (pos == rs.coord) {
                    segments.remove(w.currentValue());
                    done = true;
                }
            }

            w.advance();
        }
    }

    public void removeInterval(RegSegment rs) {
        if (segments == null) {
            return;
        }

        boolean done = false;
        Walker w = segments.cursor();
        for ( ; w.hasCurrent() && !done; ) {
            RegSegment i = (RegSegment) w.currentValue();

            // Matched by identity, not by equal fields, so a copy built by updateSegment or
            // insertInterval does not match the segment it came from.
            if (i == rs) {
                segments.remove(w.currentValue());
                done = true;
            }

            w.advance();
        }
    }

    public RegSegment findSegment(Edge2 edge, boolean lower) {
        if (segments == null) {
            return null;
        }

        RegSegment soughtSeg = null;

        double lowerc = getLower();
        double upper = getUpper();

        boolean done = false;
        for (Walker w = segments.cursor(); w.hasCurrent() && !done; ) {
            RegSegment seg = (RegSegment) w.currentValue();

            // lower picks which clamp end must be touched: fromCoord equal to the lower clamp when
            // true, toCoord equal to the upper clamp otherwise. The first such segment of edge in
            // coord order is returned, or null.
            if (!((lower ? (seg.fromCoord == lowerc) : (seg.toCoord == upper)))) {
                w.advance();
                continue;
            }

            if (edge == seg.edge) {
                soughtSeg = seg;
                done = true;
            }

            w.advance();
        }

        return soughtSeg;
    }

    /**
     * Returns the last segment of the given edge.
     */
    public RegSegment findSegmentByEdge(Edge2 edge) {
        if (segments == null) {
            return null;
        }

        RegSegment soughtSeg = null;

        double lower = getLower();
        double upper = getUpper();

        boolean done = false;
        Walker w = segments.cursor();
        for ( ; w.hasCurrent(); ) {
            RegSegment seg = (RegSegment) w.currentValue();

            // The scan never stops on a match, so each later match overwrites soughtSeg and the
            // segment of edge nearest the end of the list is returned.
            if (edge == seg.edge) {
                soughtSeg = seg;
                done = true;
            }

            w.advance();
        }

        return soughtSeg;
    }

    public void updateSegment(RegSegment rs, Point2 p1, Point2 p2) {
        if (segments == null) {
            return;
        }

        double min, max;
        // Takes the span of p1 and p2 along y for a vertical track and along x otherwise, then
        // clamps it to lower/upper. Example: lower 0, upper 10, p1.x 12, p2.x 4 gives 4 to 10.
        if (vertical) {
            min = Math.min(p1.y, p2.y);
            max = Math.max(p1.y, p2.y);
        } else {
            min = Math.min(p1.x, p2.x);
            max = Math.max(p1.x, p2.x);
        }

        min = Math.max(min, getLower());
        max = Math.min(max, getUpper());
        // fromCoord and toCoord are final, so the interval changes by building a new segment with
        // the same edge and coord. The new segment starts without rs's payload.
        RegSegment nrs = new RegSegment(rs.edge, rs.coord, min, max);

        boolean done = false;
        for (ListCell node = segments.firstCell(); node != null && !done; ) {
            if (node.getValue() == rs) {
                // Replaced in the same cell, so the order is unchanged. Afterwards rs is no longer
                // listed, and identity lookups need the new object. If rs is not found, nothing
                // changes.
                node.setValue(nrs);
                done = true;
            } else {
                node = node.getLeft();
            }
        }
    }

    public void splitSegment(RegSegment rs, double pos) {
        if (segments == null) {
            return;
        }

        double min = getMin();
        // Positions outside min/max, or equal to the current coord, leave the list unchanged.
        if (pos < min) {
            return;
        }

        double max = getMax();
        if (pos > max) {
            return;
        }

        if (pos == rs.coord) {
            return;
        }

        boolean done = false;
        // Given the ascending order, the old entry lies after the insertion point when rs moves to
        // a smaller coord, and before it when rs moves to a larger one, hence the two branches.
        if (pos < rs.coord) {
            ListCell node = segments.firstCell();
            for ( ; node != null && !done; ) {

                // find the reg segment to be after the one to insert
                if (!done) {
                    double c = ((RegSegment) node.getValue()).coord;
                    if (c < pos) {
                        node = node.getLeft();
                        continue;
                    } else if (c == pos) {
                        Edge2 e = ((RegSegment) node.getValue()).edge;
                        if (e != rs.edge) {
                            node = node.getLeft();
                            continue;
                        }
                    }
                }

                // insert rs at its new coord
                if (!done) {
                    // rs itself is moved, not copied, so its coord is changed as it is linked in
                    // again. Unlike addSegment, an entry of the same edge at pos gets rs inserted
                    // in front of it rather than ending the walk.
                    rs.setCoord(pos);
                    segments.insertBefore(rs, node);
                    done = true;
                }
            }

            // remove the old entry of the edge, searching on from the insertion point
            done = false;
            // The list now holds rs twice, so matching by identity from the head would hit the new
            // entry. The search goes on from the insertion point and matches by identity, taking
            // the first entry of rs after it as the old one.
            for ( ; node != null && !done; ) {
                RegSegment seg = (RegSegment) node.getValue();

                if (seg == rs) {
                    segments.removeCell(node);
                    done = true;
                } else {
                    node = node.getLeft();
                    continue;
                }
            }

            return;
        }

        // pos > rs.coord

        ListCell node = segments.firstCell();
        for ( ; node != null && !done; ) {
            RegSegment seg = (RegSegment) node.getValue();

            if (seg == rs) {
                // Moving to a larger coord, the old entry is unlinked first. Every cell before it
                // has a coord at most the old coord, which is below pos, so the insertion search
                // can go on from here.
                segments.removeCell(node);
                done = true;
            } else {
                node = node.getLeft();
                continue;
            }
        }

        // insert the split segment, searching on from the removed node
        done = false;
        for ( ; node != null && !done; ) {

            // find the reg segment to be after the one to insert
            if (!done) {
                double c = ((RegSegment) node.getValue()).coord;
                if (c < pos) {
                    node = node.getLeft();
                    continue;
                } else if (c == pos) {
                    Edge2 e = ((RegSegment) node.getValue()).edge;
                    if (e != rs.edge) {
                        node = node.getLeft();
                        continue;
                    }
                }
            }

            // insert rs at its new coord
            if (!done) {
                rs.setCoord(pos);
                node = segments.insertBefore(rs, node);
                done = true;
            }
        }

        // no greater coord found, append at the end
        if (!done) {
            rs.setCoord(pos);
            // Example: coords 1, 4, 6 with rs at 1 moved to 9. The old cell is removed, no cell
            // has coord 9 or more, so rs is appended with coord 9.
            segments.add(rs);
        }
    }

    //-----------------------------------------------------------------------

    public double getFirstCoord() {
        if (segments == null) {
            // NaN means no segments, whether the list was never created or is empty. Test it with
            // Double.isNaN, since NaN == NaN is false.
            return Double.NaN;
        }
        if (segments.isEmpty()) {
            return Double.NaN;
        }
        return ((RegSegment) segments.first()).coord;
    }

    public double getLastCoord() {
        if (segments == null) {
            return Double.NaN;
        }
        if (segments.isEmpty()) {
            return Double.NaN;
        }
        // The last cell holds the largest coord because every insert keeps the list ascending.
        return ((RegSegment) segments.last()).coord;
    }

    //-----------------------------------------------------------------------

    public int countEstimates(boolean vertical) {
        // vertical uses slot 0, horizontal slot 1
        int index = vertical ? 1 : 0;
        index = (index == 0) ? 1 : 0;

        if (estimates[index] == null) {
            return 0;
        }

        return estimates[index].size();
    }

    public CoordPoint addEstimate(double coord, double level, boolean vertical) {
        int index = vertical ? 1 : 0;
        index = (index == 0) ? 1 : 0;

        if (estimates[index] == null) {
            // Created on first use. Estimates are appended unsorted, so the list keeps insertion
            // order and may hold equal positions.
            estimates[index] = new LinkedObjectList();
        }
        CoordPoint cp = new CoordPoint(coord, level);
        estimates[index].add(cp);
        return cp;
    }

    public void removeEstimatesBelow(double coord) {

        // go through both estimate lists
        for (int i = 0; i < 2; i++) {
            // Each list loses at most one estimate, the first whose position equals coord exactly;
            // lists never created are skipped.
            if (estimates[i] == null) {
                continue;
            }

            // remove the first estimate at coord
            Walker w = estimates[i].cursor();
            for ( ; w.hasCurrent(); ) {
                CoordPoint ecp = (CoordPoint) w.currentValue();

                if (coord == ecp.position) {
                    estimates[i].remove(w.currentValue());
                    break;
                }

                w.advance();
            }
        }
    }

    public LinkedObjectList getEstimates(boolean vertical) {
        int index = vertical ? 1 : 0;
        index = (index == 0) ? 1 : 0;
        // Returns the list held by this track, or null if no estimate was ever added for this
        // orientation.
        return estimates[index];
    }

    public void printEstimates(boolean vertical) {
        // Debug output to standard output, naming the slot index rather than the orientation.
        System.out.println("____DEBUG_printEstCoordsSpaceInfos()");
        int index = vertical ? 1 : 0;
        index = (index == 0) ? 1 : 0;
        if (estimates[index] == null) {
            System.out.println("  no estimated coords[" + index +
                               "] available");
            return;
        }

        System.out.println("  estimated coords[" + index + "] = " +
                           estimates[index]);
    }

    public void setFlagged(boolean flag) {
        this.flagged = flag;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void clearEstimates(boolean vertical) {
        int index = vertical ? 1 : 0;
        index = (index == 0) ? 1 : 0;

        if (estimates[index] == null) {
            return;
        }

        // Empties the list but keeps it, so countEstimates then reads its size of 0.
        estimates[index].clear();
    }

    //-----------------------------------------------------------------------

    public void insertInterval(RegSegment rs) {
        // The coord is checked against lower/upper, and the interval must overlap the open range
        // min..max. An interval that only touches min or max is rejected.
        if (rs.coord < getLower()) {
            return;
        }
        if (rs.coord > getUpper()) {
            return;
        }

        if (rs.toCoord <= getMin()) {
            return;
        }

        if (rs.fromCoord >= getMax()) {
            return;
        }

        // The stored copy is clipped to min/max. Example: min 2, max 8, interval 0 to 5 gives 2 to
        // 5.
        double min = Math.max(getMin(), rs.fromCoord);
        double max = Math.min(getMax(), rs.toCoord);

        if (boundaries != null) {
            boolean done = false;
            for (ListCell node = boundaries.firstCell(); node != null && !done; ) {

                // find the reg segment to be after the one to insert
                if (!done) {
                    double c = ((RegSegment) node.getValue()).coord;
                    if (c < rs.coord) {
                        node = node.getLeft();
                        continue;
                    }
                    else if (c == rs.coord) {
                        Edge2 e = ((RegSegment) node.getValue()).edge;
                        if (e != rs.edge) {
                            node = node.getLeft();
                            continue;
                        }
                        // A boundary of the same edge at the same coord is kept as it is, and the
                        // new one is dropped.
                        done = true;
                    }
                }

                // create and insert new reg segment
                if (!done) {
                    RegSegment nrs = new RegSegment(rs.edge, rs.coord,
                                                    min, max);
                    node = boundaries.insertBefore(nrs, node);
                    done = true;
                }
            }

            if (!done) {
                RegSegment nrs = new RegSegment(rs.edge, rs.coord,
                                                min, max);
                boundaries.add(nrs);
            }

            return;
        }

        boundaries = new LinkedObjectList();
        RegSegment nrs = new RegSegment(rs.edge, rs.coord, min, max);
        boundaries.add(nrs);

        // Set only on this path, where the list is created; inserts into an existing list leave
        // the flag as it is.
        boundariesChanged = true;
    }

    public boolean hasCrossing(double min, double max, Edge2 edge) {
        if (boundaries == null) {
            return false;
        }

        boolean ret = false;
        boolean done = false;

        for (Walker w = boundaries.cursor(); w.hasCurrent() && !done; ) {
            RegSegment rs = (RegSegment) w.currentValue();

            // another edge at coord max whose interval contains min
            if (rs.coord == max) {
                // Only boundaries of other edges lying exactly at coord max count, and only when
                // min falls inside their closed interval. Example: edge B at coord 5 from 2 to 8,
                // so hasCrossing(3, 5, A) is true and hasCrossing(9, 5, A) is false.
                if (rs.edge != edge) {
                    if ((min >= rs.fromCoord) &&
                        (min <= rs.toCoord)) {
                        ret = true;
                        done = true;
                    }
                }
            }

            // stop once past max
            if (rs.coord > max) {
                // Relies on the ascending order of boundaries: no later entry can sit at max.
                done = true;
            }

            w.advance();
        }

        return ret;
    }

    public void clearBoundaries() {
        if (boundaries == null) {
            return;
        }
        // The list is emptied only after boundariesChanged was set. It stays allocated, so later
        // insertInterval calls take the sorted-insert path.
        if (!boundariesChanged) {
            return;
        }
        boundaries.clear();
    }

    /**
     * Counts the distinct coords of the segments of this track, unless a
     * cached count is set.
     */
    public int countOverlaps(DataProvider2 rpp, DataProvider2 provider) {
        if (cachedCount != -1) {
            return cachedCount;
        }

        int count = 0;
        // Starting one below min makes the first segment count, as addSegment keeps coords at or
        // above min. The strict > counts distinct coords only because the list is sorted. Example:
        // coords 2, 2, 5 give 2.
        double c = getMin()-1;

        for (Walker w = segments.cursor(); w.hasCurrent(); ) {
            RegSegment rs = (RegSegment) w.currentValue();
            if (rs.coord > c) {
                count++;
                c = rs.coord;
            }
            w.advance();
        }

        return count;
    }

    //-----------------------------------------------------------------------

    class RegSegment {
        /**
         * One edge's stretch on the track: coord orders the lists, and fromCoord..toCoord is the
         * extent. Only coord can change, through setCoord, and payload is carried along.
         */
        public final Edge2 edge;
        public double coord;
        public final double fromCoord;
        public final double toCoord;
        public Anchor payload;

        public RegSegment(Edge2 edge, double coord, double from, double to) {
            this.edge = edge;
            this.coord = coord;
            // Normalizes so that fromCoord is at most toCoord, whatever order from and to arrive
            // in.
            double max = Math.max(from, to);
            this.fromCoord = Math.min(from, to);
            this.toCoord = max;
        }

        /**
         * Private, but the enclosing class can call it. Changing the coord of a listed segment
         * without relinking it would break the list order, so splitSegment changes it while moving
         * the segment.
         */
        private void setCoord(double coord) {
            this.coord = coord;
        }

        public void setPayload(Anchor a) {
            this.payload = a;
        }

        public Anchor getPayload() {
            return this.payload;
        }

        public String toString() {
            String st = new String();
            st += "[e=" + this.edge + "; coord=" + this.coord + "; from=" +
                this.fromCoord;
            st += "; to=" + this.toCoord + "]";
            return st;
        } // toString()
    }

    /**
     * An estimate point: position is what removeEstimatesBelow matches exactly, and level is only
     * stored and printed here. The constructor sets neither visible nor owner.
     */
    class CoordPoint {
        public double position, level;
        public boolean visible;
        public Node2 owner;

        public CoordPoint(double coord, double l) {
            this.position = coord;
            this.level = l;
        }

        public String toString() {
            String st = "c=";
            st += this.position;
            st += "/";
            st += "l=";
            st += this.level;
            return st;
        }
    }
}
