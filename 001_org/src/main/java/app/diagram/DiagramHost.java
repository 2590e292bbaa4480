package app.diagram;

import java.awt.Frame;

/**
 * This interface provides access to the current graph and to the components presenting it.
 */
public interface DiagramHost {
  /**
   * Returns the current graph.
   */
  public DiagramGraph getGraph();
  /**
   * Refresh the current graph view.
   */
  public void refresh();
  /**
   * Reshape the current graph view.
   */
  public void setBounds(double x, double y, double w, double h);
  /**
   * Returns the frame.
   */
  public Frame getFrame();
  /**
   * Return the current view reference.
   */
  public java.awt.Component getComponent();

}
