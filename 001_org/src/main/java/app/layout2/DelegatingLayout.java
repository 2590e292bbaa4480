/*
 * Combines an optional parent layouter with a TreeLayout holder: the parent lays out the graph
 * first, then the holder does. The holder owns both the Layouter2 and the BoundsProvider, and the
 * accessors here only forward to it, so that state lives in the holder and not in this class.
 */
package app.layout2;

import app.layout.GraphView;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter2;
import app.graph.layout2.BoundsProvider;
import app.graph.layout2.TreeLayout;

public class DelegatingLayout extends LayoutAlgorithm {
    private Layouter2 layout;
    private TreeLayout holder;
    public static boolean enabled = false;

    /**
     * The holder has to exist before setLayout runs, because setLayout stores the algorithm in it.
     */
    public DelegatingLayout(Layouter2 algorithm) {
        this.holder = new TreeLayout();
        setLayout(algorithm);
    }

    public DelegatingLayout() {
        this(new OverlapRemover());
    }

    /**
     * Returns true only for a non-null graph whose parent, if there is one, accepts it through
     * canLayout, and only when the holder has a layouter set. With OutputRestriction.enabled on,
     * the result depends only on whether the parent is non-null.
     */
    public boolean accepts(GraphView graph) {
        boolean extra = OutputRestriction.enabled;
        if (graph != null) {
            Layouter2 algo = getParent();
            if (!extra) {
                if (algo != null) {
                    algo = getParent();
                    if (!extra) {
                        boolean ok = algo.canLayout(graph);
                        if (!ok) {
                            return false;
                        }
                        algo = getLayout();
                    }
                } else {
                    algo = getLayout();
                }
            }
            if (algo != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parent runs before the holder, so the holder sees the parent's result. With
     * OutputRestriction.enabled on, neither of them runs.
     */
    public void runLayout(GraphView graph) {
        Layouter2 algo = getParent();
        if (!OutputRestriction.enabled) {
            if (algo != null) {
                algo.layout(graph);
            }

            this.holder.doLayout(graph);
        }
    }

    public BoundsProvider getSettings() {
        return this.holder.getBoundsProvider();
    }

    public void setSettings(BoundsProvider settings) {
        this.holder.setBoundsProvider(settings);
    }

    public Layouter2 getLayout() {
        return this.holder.getLayout();
    }

    public void setLayout(Layouter2 algorithm) {
        this.holder.setLayout(algorithm);
    }
}
