// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import com.intellij.openapi.ui.Splitter;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import java.awt.Container;
import java.awt.GridBagLayout;

public class GuiUtils {
  /** Puts a host Splitter with the split pane's two components where the split pane was, in the same place of the layout. */
  public static void replaceJSplitPaneWithIDEASplitter(JSplitPane pane) {
    Container parent = pane.getParent();
    Splitter splitter = new Splitter(pane.getOrientation() == JSplitPane.VERTICAL_SPLIT, 0.5f);
    JComponent first = (JComponent)pane.getLeftComponent();
    JComponent second = (JComponent)pane.getRightComponent();
    int index = parent.getComponentZOrder(pane);
    Object constraints = parent.getLayout() instanceof GridBagLayout ? ((GridBagLayout)parent.getLayout()).getConstraints(pane) : null;
    parent.remove(pane);
    splitter.setFirstComponent(first);
    splitter.setSecondComponent(second);
    parent.add(splitter, null, index);
    if (constraints != null) ((GridBagLayout)parent.getLayout()).setConstraints(splitter, (java.awt.GridBagConstraints)constraints);
  }
}
