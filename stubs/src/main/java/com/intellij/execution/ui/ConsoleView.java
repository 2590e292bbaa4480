// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;

import javax.swing.JComponent;

public interface ConsoleView extends ExecutionConsole, com.intellij.openapi.Disposable {
  void print(String text, ConsoleViewContentType contentType);

  void attachToProcess(ProcessHandler processHandler);

  void addMessageFilter(Filter filter);

  void clear();

  int getContentSize();

  void scrollTo(int offset);

  JComponent getComponent();
}
