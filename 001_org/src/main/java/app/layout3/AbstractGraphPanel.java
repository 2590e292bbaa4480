package app.layout3;

import app.diagram.AnimatedLayout;
import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.SelectionHelper;
import app.diagram.SnapProvider;
import app.flow.InterruptException;
import app.graph.BasePanel;
import app.layout.AbstractLayouter;
import app.layout.CanvasStyle;
import app.layout.EdgeLabelPlacer;
import app.layout.GraphKeys;
import app.layout.LayoutData;
import app.layout.Layouter2;
import app.layout.BufferedLayouter;
import app.table.DataProvider2;
import app.table.GraphException;
import animation.timing.ChangeLog;
import animation.timing.Timings;
import app.util.Log;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Base panel that runs a layouter on its graph and applies the result.
 */
public abstract class AbstractGraphPanel extends BasePanel {

  // options

  // when set, the layout is calculated by a BufferedLayouter and then applied; otherwise the layouter runs directly on the graph.
  private boolean autoLayout = true;
  /**
   * Default true means the calculated layout is applied as an animation through exportTo.
   */
  private boolean threadSafe = true;

  // when set, the layouter is wrapped in an EdgeLabelPlacer and snap providers are registered on the graph.
  private boolean wrapping = false;

  private DataProvider2 primaryCache;
  private DataProvider2 secondaryCache;

  public static int instanceCount = 0;

  public AbstractGraphPanel(final String title, final String subTitle, final String help) {
    super(title, subTitle, help);
  }

  /**
   * Lays out the graph with the given layout module.
   * @param layouter the layout module.
   */
  protected void renderGraph(final Layouter2 layouter) {
    renderGraph(layouter, autoLayout);
  }

  private Layouter2 wrapGraph(final Layouter2 layouter) {
    if (!wrapping) return layouter;

    // ensure we have snap providers
    DiagramGraph graph = getGraph();

    EdgeLabelPlacer snap = new EdgeLabelPlacer();

    // A provider is added, and later removed by clearCaches, only when none is registered under
    // the key yet; one that already exists stays on the graph because the cache field stays null
    // for it.
    if (graph.getDataProvider(GraphKeys.SNAP_KEY) == null) {
      primaryCache = new SnapProvider(graph, true);
      graph.addDataProvider(GraphKeys.SNAP_KEY, primaryCache);
    }

    if (graph.getDataProvider(GraphKeys.SNAP_REF_KEY) == null) {
      secondaryCache = new SnapProvider(graph, false);
      graph.addDataProvider(GraphKeys.SNAP_REF_KEY, secondaryCache);
    }

    snap.setCoreLayouter(layouter);

    return snap;
  }

  private void clearCaches() {
    DiagramGraph graph = getGraph();
    if (primaryCache != null) {
      graph.removeDataProvider(GraphKeys.SNAP_KEY);
      primaryCache = null;
    }
    if (secondaryCache != null) {

      graph.removeDataProvider(GraphKeys.SNAP_REF_KEY);

      secondaryCache = null;
    }
  }

  /**
   * Lays out the graph with the given layout module.
   * @param layouter The layout module.
   * @param autoLayout whether the layout is calculated by a BufferedLayouter and then applied, instead of running the layouter directly.
   */
  protected void renderGraph(final Layouter2 layouter, final boolean autoLayout) {
    final DiagramGraph graph = getGraph();

    try {
      if (this.getView() == null) {
        // no canvas yet: run the layouter directly on the graph
        this.prepareGraph(this.wrapGraph(layouter));
        return;
      }
      // need to tell the layout about the selection
      graph.addDataProvider(Layouter2.selectedNodesKey, SelectionHelper.createNodeAccessor(graph));
      graph.addDataProvider(Layouter2.selectedEdgesKey, SelectionHelper.createEdgeAccessor(graph));

      if (layouter instanceof AbstractLayouter) {
        AbstractLayouter abstractLayouter = (AbstractLayouter)layouter;
        Dimension size = this.getView().getSize();
        if (abstractLayouter.getLabelStage() instanceof CanvasStyle) {
          CanvasStyle style = (CanvasStyle)abstractLayouter.getLabelStage();
          style.setSize(size.getWidth(), size.getHeight());

          // A grid spacing is used only when the grid is enabled and positive; otherwise the
          // spacing is 45, for example when the grid is off.
          double spacing = getView().getGridMode() ? getView().getGridResolution() : 0.0d;
          style.setOffset(0.0d);
          if (spacing > 0.0d) {
            style.setSpacing(spacing);
          }
          else {
            style.setSpacing(45.0d);
          }
        }
      }

      // Wrapping comes after the selection providers and label stage are set up, and the original
      // layouter becomes the core of the EdgeLabelPlacer.
      Layouter2 l = this.wrapGraph(layouter);

      try {
        if (autoLayout) {

          // The flag picks the path. When true, the layout is calculated and animated through
          // exportTo. When false, the result is applied on the event dispatch thread if the canvas
          // is showing, and otherwise the runner executes directly.
          boolean executeAsync = this.isThreadSafe();

          if (executeAsync) {
            BufferedLayouter runner = new BufferedLayouter(l);
            LayoutData layoutData = runner.calculate(graph);
            exportTo(getView(), layoutData);
          }
          else if (isDisplayed()) {
            // calculate the layout here and apply it on the event dispatch thread
            BufferedLayouter runner = new BufferedLayouter(l);
            LayoutData data = runner.calculate(graph);
            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  AnimatedLayout.applyPositions(graph, data);
                }
              });
            }
            catch (InterruptedException ie) {
              Thread.currentThread().interrupt();
              Log.error(ie);
            }
            catch (InvocationTargetException ex) {
              // Only unchecked causes thrown by applyLayout are rethrown here as they are.
              Throwable t = ex.getTargetException();
              if (t instanceof RuntimeException)
                throw (RuntimeException)t;
              if (t instanceof java.lang.Error)
                throw (java.lang.Error)t;
            }
          }
          else {
            BufferedLayouter byPassRunner = new BufferedLayouter(l);
            byPassRunner.layout(graph);
            // otherwise just update on the fly
            graph.refreshLabelModels();
          }
        }
        else {
          l.layout(graph);
        }
      }
      catch (GraphException ex) {
        Log.error(ex);
      }
      catch (InterruptException ex) {
        // InterruptException propagates to the caller, which also skips refreshLabelModels.
        // GraphException and other exceptions are only logged, and label models are still
        // refreshed.
        throw ex;
      }
      catch (Exception ex) {
        Log.error(ex);
      }
      getGraph().refreshLabelModels();
    }
    finally {
      // The finally block runs on every path, including the early return when there is no canvas,
      // so snap providers that wrapGraph added are removed after each layout.
      clearCaches();
    }
  }

  protected void exportTo(final GraphView view, final LayoutData layoutData) {
    ChangeLog exporter = createExporter();
    AnimatedLayout layouter = buildBundle(view, layoutData);
    exporter.add(view);

    // animate the layout changes
    exporter.play(Timings.smooth(layouter));
  }

  /**
   * Allows you to override the way the layout changes are applied.
   * @return the ChangeLog used by exportTo.
   */
  protected ChangeLog createExporter() {
    return new ChangeLog();
  }

  /**
   * Allows you to create the component responsible for animation.
   * @param view the target view.
   * @param layoutData the layout data.
   * @return the animation component.
   */
  protected AnimatedLayout buildBundle(GraphView view, LayoutData layoutData) {
    return new AnimatedLayout(view, layoutData);
  }

  /**
   * Registers the selection providers and runs the layouter on the graph.
   * @param layouter
   */
  private void prepareGraph(Layouter2 layouter) {
    DiagramGraph graph = getGraph();
    graph.addDataProvider(Layouter2.selectedNodesKey, SelectionHelper.createNodeAccessor(graph));
    graph.addDataProvider(Layouter2.selectedEdgesKey, SelectionHelper.createEdgeAccessor(graph));
    layouter.layout(graph);
  }

  protected boolean isDisplayed() {
    // This returns false on the event dispatch thread, so renderGraph never calls invokeAndWait
    // from that thread, where it would throw an Error.
    if (SwingUtilities.isEventDispatchThread())
      return false;
    return getView().isShowing();
  }

  /**
   * @return true
   */
  public boolean isInteractive() {
    return true;
  }

  public void setAutoLayout(boolean autoLayout) {
    this.autoLayout = autoLayout;
  }

  public boolean getAutoLayout() {
    return this.autoLayout;
  }

  public boolean isThreadSafe() {
    return threadSafe;
  }

  /**
   * Determines if the calculated layout is applied through exportTo.
   * @param threadSafe
   */
  public void setThreadSafe(boolean threadSafe) {
    this.threadSafe = threadSafe;
  }

  public boolean isWrapping() {
    return wrapping;
  }

  public void setWrapping(boolean wrapping) {
    this.wrapping = wrapping;
  }
}
