// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;

/** Two components, one beside or above the other, sharing the space by a proportion (a "proportion" property). */
public class Splitter extends JPanel {
  private final JSplitPane myPane;
  private float myProportion;

  public Splitter(boolean vertical, float proportion) {
    super(new BorderLayout());
    myPane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    myProportion = proportion;
    myPane.setResizeWeight(proportion);
    myPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, e -> {
      int size = myPane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? myPane.getHeight() : myPane.getWidth();
      if (size > 0) setProportion((float)myPane.getDividerLocation() / size);
    });
    add(myPane, BorderLayout.CENTER);
  }

  public Splitter(boolean vertical) {
    this(vertical, 0.5f);
  }

  public void setFirstComponent(JComponent component) {
    myPane.setLeftComponent(component);
  }

  public void setSecondComponent(JComponent component) {
    myPane.setRightComponent(component);
  }

  public JComponent getSecondComponent() {
    return (JComponent)myPane.getRightComponent();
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
  }
}
