/*
 * Swaps a diagram graph's node id, parent id and group data providers for ones made by the graph's
 * DiagramController, installs an insets provider, and hides the node shapes, then later puts
 * everything back. apply runs saveState, installMapping and hideAll in that order. revert runs
 * showAll, clearMapping and restoreState, the same steps in reverse. Each public method does
 * nothing when no controller was found for the graph.
 */
package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.graph.layout2.DataKeys;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Node2;
import app.util.AbstractDataMap;

import java.awt.Insets;
import java.util.HashMap;

public class ViewStateManager {
    private DiagramGraph graph;
    private DiagramController controller;
    private DataProvider2 savedA;
    private DataProvider2 savedB;
    private DataProvider2 savedC;
    private DataProvider2 savedD;

    private HashMap visited;

    public static int count;

    public ViewStateManager(DiagramGraph dg) {
        this.graph = dg;
        this.controller = DiagramController.forGraph(dg);
    }

    public void saveState() {
        if (controller == null) return;

        // The existing providers are kept so that restoreState can put them back; null means the
        // key had no provider.
        savedA = graph.getDataProvider(DataKeys.NODE_ID_KEY);
        savedB = graph.getDataProvider(DataKeys.PARENT_ID_KEY);
        savedC = graph.getDataProvider(DataKeys.GROUP_KEY);

        if (savedA != null) graph.removeDataProvider(DataKeys.NODE_ID_KEY);
        if (savedB != null) graph.removeDataProvider(DataKeys.PARENT_ID_KEY);
        if (savedC != null) graph.removeDataProvider(DataKeys.GROUP_KEY);

        graph.addDataProvider(DataKeys.NODE_ID_KEY, controller.createProviderA());
        graph.addDataProvider(DataKeys.GROUP_KEY, controller.createProviderC());
        graph.addDataProvider(DataKeys.PARENT_ID_KEY, controller.createProviderB());
    }

    public void clearMapping() {
        if (controller == null) return;

        // savedD is set by installMapping: a saved provider is added again, and otherwise the
        // insets key is removed.
        if (savedD != null) {
            graph.addDataProvider(DataKeys.INSETS, savedD);
        } else {
            graph.removeDataProvider(DataKeys.INSETS);
        }
    }

    public void hideAll() {
        if (controller == null) return;
        setAllHidden(true);
    }

    public void showAll() {
        if (controller == null) return;
        setAllHidden(false);
    }

    public void restoreState() {
        if (controller == null) return;

        // Each key gets back the provider saved by saveState, or loses its provider when none was
        // saved. The fields are then cleared, so a second restore without a save removes all three
        // keys.
        if (savedA == null) graph.removeDataProvider(DataKeys.NODE_ID_KEY);
        else graph.addDataProvider(DataKeys.NODE_ID_KEY, savedA);
        if (savedC == null) graph.removeDataProvider(DataKeys.GROUP_KEY);
        else graph.addDataProvider(DataKeys.GROUP_KEY, savedC);
        if (savedB == null) graph.removeDataProvider(DataKeys.PARENT_ID_KEY);
        else graph.addDataProvider(DataKeys.PARENT_ID_KEY, savedB);

        savedA = null;
        savedB = null;
        savedC = null;
    }

    private void setAllHidden(boolean hide) {
        // A new map is made on each hide pass, so showAll respects only the shapes recorded by the
        // latest hideAll. Example: shape A visible and shape B hidden: hiding turns A off and
        // records B, and showing turns A back on while B stays hidden.
        if (hide) visited = new HashMap();
        for (Cursor2 nodes = graph.nodes(); nodes.hasCurrent(); nodes.advance()) {
            Node2 node = nodes.current();
            Object shape = graph.getRealizer(node);
            // Nodes whose realizer is not Layoutable are neither hidden nor shown.
            if (!(shape instanceof Layoutable)) continue;
            Layoutable layoutable = (Layoutable) graph.getRealizer(node);

            if (hide) {
                // hide visible shapes, remember the ones that were hidden already
                if (layoutable.isVisible()) {
                    layoutable.setVisible(false);
                    continue;
                }
                visited.put(layoutable, Boolean.TRUE);
            } else {
                // shapes that were hidden before hiding stay hidden
                if (visited.get(layoutable) != Boolean.TRUE) layoutable.setVisible(true);
            }
        }
    }

    public void installMapping() {
        if (controller == null) return;

        savedD = graph.getDataProvider(DataKeys.INSETS);
        graph.addDataProvider(DataKeys.INSETS, new AbstractDataMap() {
            // Nodes whose realizer is not Layoutable get 15 on each side, and the others report
            // their own margin.
            private Insets margins = new Insets(15, 15, 15, 15);

            public Object get(Object node) {
                if (!(graph.getRealizer((Node2) node) instanceof Layoutable)) {
                    return margins;
                }
                return ((Layoutable) graph.getRealizer((Node2) node)).getMargin();
            }
        });
    }

    public void apply() {
        if (controller == null) return;
        saveState();
        installMapping();
        hideAll();
    }

    public void revert() {
        if (controller == null) return;
        showAll();
        clearMapping();
        restoreState();
    }
}
