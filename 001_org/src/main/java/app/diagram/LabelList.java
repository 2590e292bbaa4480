package app.diagram;

import app.table.LinkedObjectList;
import app.table.Walker;

/**
 * List of edge points (NodePoint) whose cursor hands them out as points.
 */
public class LabelList extends LinkedObjectList {
    public PortHolder cursor() {
        final Walker w = super.cursor();
        return new PortHolder() {
            public NodePoint getPort() { return (NodePoint) w.currentValue(); }
            public boolean hasCurrent() { return w.hasCurrent(); }
            public void advance() { w.advance(); }
            public void rewind() { w.rewind(); }
            public void prev() { w.prev(); }
            public void toLast() { w.toLast(); }
            public Object currentValue() { return w.currentValue(); }
            public int size() { return w.size(); }
        };
    }
}
