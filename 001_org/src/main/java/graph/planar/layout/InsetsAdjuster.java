/*
 * Before running the inherited Kandinsky layout, turns the insets that NodeSplitter stored on
 * edges under INSETS_KEY into low and high values for each edge and its opposite, counted in grid
 * cells; without that data the inherited layout runs unchanged.
 */
package graph.planar.layout;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import orthogonal.nodesplit.LayoutMode;
import app.layout.orthogonal.kandinsky.KandinskyBase;

import java.awt.Insets;

public class InsetsAdjuster extends KandinskyBase {
    public static int counter;

    public void layout() {
        int g = NodeSplitter.guard;
        DataProvider2 insetsProvider = graph.getDataProvider(NodeSplitter.INSETS_KEY);
        if (g == 0) {
            if (insetsProvider != null) {
                EdgeCursor2 edgeCursor = graph.edges();
                while (edgeCursor.hasNext()) {
                    Edge2 edge = edgeCursor.edge();
                    // Only edges the data does not accept get values, and an edge with null insets
                    // keeps whatever it had.
                    if (!data.accepts(edge)) {
                        Insets insets = (Insets) insetsProvider.get(edge);
                        int right = 0, left = 0;
                        LayoutMode m = data.modeOf(edge);
                        if (insets != null) {
                            if (g == 0) {
                                // The edge's layout mode picks the sides: left ends up as the left
                                // inset, or the top inset when TOP is set, and right as the right
                                // inset, or the bottom inset when BOTTOM is set; the later check
                                // wins.
                                if (m.has(LayoutMode.LEFT)) {
                                    left = insets.left;
                                }
                                if (g == 0) {
                                    if (m.has(LayoutMode.TOP)) {
                                        left = insets.top;
                                    }
                                }
                                if (g == 0) {
                                    if (m.has(LayoutMode.RIGHT)) {
                                        right = insets.right;
                                    }
                                }
                                if (m.has(LayoutMode.BOTTOM)) {
                                    right = insets.bottom;
                                }
                                // Insets are rounded up to whole grid cells, so an inset of 25
                                // with gridSpacing 10 becomes 3.
                                right = (int) (Math.ceil((double) right / gridSpacing));
                                left = (int) (Math.ceil((double) left / gridSpacing));
                            }
                            // Both directions of the edge get the same pair of values.
                            data.setLow(edge, right);
                            data.setLow(data.opposite(edge), right);
                            data.setHigh(edge, left);
                            data.setHigh(data.opposite(edge), left);
                        }
                    }
                    edgeCursor.advance();
                }
            }
            superLayout();
        }
    }

    private void superLayout() {
        super.layout();
    }
}
