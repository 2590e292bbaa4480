// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots.ui.util;

import com.intellij.ui.SimpleTextAttributes;

import java.util.ArrayList;
import java.util.List;

/** Text in parts, each with its attributes, as a tree or list cell shows it. */
public class CompositeAppearance {
  private final List<String> myTexts = new ArrayList<String>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<SimpleTextAttributes>();

  public DequeEnd getEnding() {
    return new DequeEnd();
  }

  /** Shows the parts in the component. */
  public void customize(com.intellij.ui.SimpleColoredComponent component) {
    for (int i = 0; i < myTexts.size(); i++) component.append(myTexts.get(i), myAttributes.get(i));
  }

  public String getText() {
    return String.join("", myTexts);
  }

  /** Adds parts at the end. */
  public class DequeEnd {
    public void addText(String text, SimpleTextAttributes attributes) {
      myTexts.add(text);
      myAttributes.add(attributes);
    }

    public CompositeAppearance getAppearance() {
      return CompositeAppearance.this;
    }
  }
}
