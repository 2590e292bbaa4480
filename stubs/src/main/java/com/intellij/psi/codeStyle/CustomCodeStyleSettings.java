// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

/** A language's own code style options, kept in the project's settings. */
public abstract class CustomCodeStyleSettings {
  private final String myTagName;
  private final CodeStyleSettings myContainer;

  protected CustomCodeStyleSettings(String tagName, CodeStyleSettings container) {
    myTagName = tagName;
    myContainer = container;
  }

  public CodeStyleSettings getContainer() {
    return myContainer;
  }

  public String getTagName() {
    return myTagName;
  }
}
