// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;
import javax.swing.JPanel;

/** Two components side by side (or one above the other) with a movable divider at a proportion. */
public class Splitter extends JPanel {
  private final JSplitPane myPane;
  private float myProportion = 0.5f;

  public Splitter(boolean vertical, float proportion) {
    super(new BorderLayout());
    myPane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    add(myPane, BorderLayout.CENTER);
    setProportion(proportion);
  }

  public void setFirstComponent(JComponent component) {
    myPane.setLeftComponent(component);
  }

  public void setSecondComponent(JComponent component) {
    myPane.setRightComponent(component);
  }

  public float getProportion() {
    return myProportion;
  }

  public void setProportion(float proportion) {
    float old = myProportion;
    myProportion = proportion;
    myPane.setResizeWeight(proportion);
    firePropertyChange("proportion", old, proportion);
  }

  public void dispose() {
    removeAll();
  }
}
