// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui.content;

import javax.swing.JComponent;

/** A tab of a tool window. */
public class Content {
  private final JComponent myComponent;
  private final String myDisplayName;

  Content(JComponent component, String displayName) {
    myComponent = component;
    myDisplayName = displayName;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public String getDisplayName() {
    return myDisplayName;
  }
}
