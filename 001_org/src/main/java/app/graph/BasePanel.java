package app.graph;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.editor.OptionHandler;

/**
 * A module that works on a diagram graph: it has a name (its author and description are shown by no caller), an option
 * handler made on first use by {@link #createOptions()}, and does its work in {@link #doExport()}
 * when started on a graph.
 */
public abstract class BasePanel {
  /** Once set, module packages stop reading their descriptions (ModulePackage). */
  public static boolean abort;

  private final String name;
  private boolean enabled = true;
  private OptionHandler optionHandler;
  private DiagramGraph graph;

  protected BasePanel(String name, String author, String description) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** The module's options; null for a module without options. */
  protected OptionHandler createOptions() {
    return null;
  }

  public OptionHandler getOptionHandler() {
    if (optionHandler == null) optionHandler = createOptions();
    return optionHandler;
  }

  /** Passes the option values to the parts of the module, before it runs. */
  protected void applyOptions() {
  }

  protected abstract void doExport();

  public DiagramGraph getGraph() {
    return graph;
  }

  /** The graph's active view, null when it has none. */
  public GraphView getView() {
    return graph.getActiveLabelModel() instanceof GraphView ? (GraphView) graph.getActiveLabelModel() : null;
  }

  /** Runs the module on the graph: applies its options, then does its work. */
  public void start(DiagramGraph graph) {
    this.graph = graph;
    if (getOptionHandler() != null) applyOptions();
    doExport();
  }
}
