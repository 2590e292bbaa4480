// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.annotation;

/** How serious an annotation is. */
public final class HighlightSeverity {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION");
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING");
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR");
  private final String myName;

  private HighlightSeverity(String name) {
    myName = name;
  }

  public String toString() {
    return myName;
  }
}
