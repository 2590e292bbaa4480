/*
 * Picks one layouter per graph and hands it the whole graph. The data provider registered under
 * LAYOUTER_KEY is checked node by node, and the core layouter is the fallback. If neither yields a
 * layouter, layout does nothing.
 */
package app.layout;

import app.table.Cursor2;
import app.table.DataProvider2;

public class LayouterMultiplexer extends LayoutAlgorithm {
    public static final Object LAYOUTER_KEY = "y.layout.LayoutMultiplexer.LAYOUTER_DPKEY";
    public static int counter;

    public boolean canLayout(GraphView g) {
        return g != null;
    }

    public void layout(GraphView g) {
        Layouter2 designatedLayouter = this.findLayouter(g);
        if (designatedLayouter != null) {
            designatedLayouter.layout(g);
        }
    }

    protected Layouter2 findLayouter(GraphView g) {
        DataProvider2 layouters = g.getDataProvider(LAYOUTER_KEY);
        if (layouters != null) {
            Cursor2 elems = g.nodes();

            while (elems.hasCurrent()) {
                Object elem = elems.current();
                // The order of g.nodes() decides which layouter wins when several nodes map to
                // one. Nodes mapped to null are skipped.
                Layouter2 ll = (Layouter2) layouters.get(elem);
                if (ll != null) {
                    return ll;
                }

                elems.advance();
            }
        }

        return this.getCoreLayouter();
    }
}
