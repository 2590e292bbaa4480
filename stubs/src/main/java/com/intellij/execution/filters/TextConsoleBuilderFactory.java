// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public class TextConsoleBuilderFactory {
  private static final TextConsoleBuilderFactory ourInstance = new TextConsoleBuilderFactory();

  public static TextConsoleBuilderFactory getInstance() {
    return ourInstance;
  }

  public TextConsoleBuilder createBuilder(Project project) {
    return new TextConsoleBuilder();
  }
}
