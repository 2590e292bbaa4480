// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import com.intellij.openapi.ui.Splitter;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import java.awt.Container;

public class GuiUtils {
  /** Puts a Splitter with the pane's two components in the pane's place in its parent. */
  public static void replaceJSplitPaneWithIDEASplitter(JSplitPane pane) {
    Container parent = pane.getParent();
    Splitter splitter = new Splitter(pane.getOrientation() == JSplitPane.VERTICAL_SPLIT, (float)pane.getResizeWeight());
    JComponent first = (JComponent)pane.getLeftComponent(), second = (JComponent)pane.getRightComponent();
    splitter.setFirstComponent(first);
    splitter.setSecondComponent(second);
    int index = java.util.Arrays.asList(parent.getComponents()).indexOf(pane);
    Object constraints = parent.getLayout() instanceof java.awt.BorderLayout ? ((java.awt.BorderLayout)parent.getLayout()).getConstraints(pane) : null;
    parent.remove(index);
    parent.add(splitter, constraints, index);
  }
}
