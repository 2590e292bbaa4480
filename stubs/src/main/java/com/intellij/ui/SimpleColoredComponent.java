// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

/** A label made of runs of text, each with its own attributes, and an icon. */
public class SimpleColoredComponent extends JComponent {
  private final StringBuilder myText = new StringBuilder();
  private Icon myIcon;

  public void append(String fragment, SimpleTextAttributes attributes) {
    myText.append(fragment);
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  /** The text of all runs. */
  public String toString() {
    return myText.toString();
  }
}
