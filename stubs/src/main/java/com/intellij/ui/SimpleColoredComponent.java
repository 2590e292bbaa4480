// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

/** A line of text fragments, each with its attributes (here shown as one label). */
public class SimpleColoredComponent extends JLabel {
  private final StringBuilder myText = new StringBuilder();

  public void append(String fragment, SimpleTextAttributes attributes) {
    myText.append(fragment);
    setText(myText.toString());
  }

  public void setIcon(Icon icon) {
    super.setIcon(icon);
  }
}
