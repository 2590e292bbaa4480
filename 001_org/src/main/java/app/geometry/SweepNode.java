/*
 * Holds one sweep position value in a doubly linked chain of nodes, together with two sorted lists
 * of events. One list is ordered by x and the other by descending y, both through EventComparator.
 * containsEvent and removeEvent treat an event as present only when it is in both lists.
 */
package app.geometry;

class SweepNode {

    protected double value = 0;
    protected SortedList leftEdges = null;
    protected SortedList rightEdges = null;
    protected SweepNode previous = null;
    protected SweepNode next = null;

    public SweepNode() {
    }

    public SweepNode(double value, boolean valueIsRightBoundary) {
        this();

        this.value = value;

        // such a node keeps no event lists
        if (valueIsRightBoundary) {
            return;
        }

        leftEdges = new SortedList(new EventComparator(EventComparator.BY_X));
        rightEdges = new SortedList(new EventComparator(EventComparator.BY_Y));
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public SweepNode getPrevious() {
        return previous;
    }

    public void setPrevious(SweepNode previous) {
        this.previous = previous;
    }

    public SweepNode getNext() {
        return next;
    }

    public void setNext(SweepNode next) {
        this.next = next;
    }

    public SortedList getLeftEdges() {
        return leftEdges;
    }

    public void setLeftEdges(SortedList leftEdges) {
        this.leftEdges = leftEdges;
    }

    public SortedList getRightEdges() {
        return rightEdges;
    }

    public void setRightEdges(SortedList rightEdges) {
        this.rightEdges = rightEdges;
    }

    public boolean containsEvent(OverlapSolver.SweepEvent e) {
        boolean b = leftEdges.contains(e);
        boolean b2 = rightEdges.contains(e);
        return (b) ? b2 : false;
    }

    /**
     * Removes the event from each list independently, so an event found in only one list is still
     * removed from it, yet the method returns false.
     */
    public boolean removeEvent(OverlapSolver.SweepEvent e) {
        int leftIndex = leftEdges.indexOf(e);
        boolean removedLeft = leftIndex >= 0;

        if (removedLeft)
            leftEdges.remove(leftIndex);

        int rightIndex = rightEdges.indexOf(e);
        boolean removedRight = rightIndex >= 0;

        if (removedRight)
            rightEdges.remove(rightIndex);

        return removedLeft && removedRight;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("SV:  ").append(getValue()).append("\n");
        sb.append("IL:  ");

        SortedList l = getLeftEdges();

        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                OverlapSolver.SweepEvent se = (OverlapSolver.SweepEvent) l.get(i);
                sb.append(new StringBuffer().append("[").append(se.x).append(",").append(se.y).append("], ").toString());
            }

            // Drops the trailing comma and space. With an empty list, those two characters are the
            // spaces after the label, leaving just IL:.
            sb.setLength(sb.length() - 2);
            sb.append("\n");
        } else {
            sb.append("empty\n");
        }

        sb.append("IR:  ");
        l = getRightEdges();

        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                OverlapSolver.SweepEvent se = (OverlapSolver.SweepEvent) l.get(i);
                sb.append(new StringBuffer().append("[").append(se.x).append(",").append(se.y).append("], ").toString());
            }

            // Same trim as above, but no newline follows because this is the last line.
            sb.setLength(sb.length() - 2);
        } else {
            sb.append("empty");
        }

        return sb.toString();
    }
}
