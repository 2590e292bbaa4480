// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;

import java.util.ArrayList;
import java.util.List;

public class TextConsoleBuilder {
  private final List<Filter> myFilters = new ArrayList<>();

  public void addFilter(Filter filter) {
    myFilters.add(filter);
  }

  public void setViewer(boolean isViewer) {
  }

  public ConsoleView getConsole() {
    ConsoleView console = new ConsoleViewImpl(System.out);
    for (Filter f : myFilters) console.addMessageFilter(f);
    return console;
  }
}
