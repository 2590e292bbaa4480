// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.impl;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** A console: shows text in a text area and, with no screen to look at, echoes it to the output. */
public class ConsoleViewImpl implements ConsoleView {
  private final JTextArea myArea = new JTextArea();
  private final List<Filter> myFilters = new ArrayList<>();
  private final PrintStream myEcho;

  public ConsoleViewImpl(PrintStream echo) {
    myEcho = echo;
  }

  public synchronized void print(String text, ConsoleViewContentType contentType) {
    // The content type is ignored here, so all text looks the same, unlike IntelliJ's console,
    // which colours text by its type.
    myArea.append(text);
    if (myEcho != null) myEcho.print(text);
  }

  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessAdapter() {
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        print(event.getText(), outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT
                             : outputType == ProcessOutputTypes.SYSTEM ? ConsoleViewContentType.SYSTEM_OUTPUT
                             : ConsoleViewContentType.getConsoleViewType(outputType));
      }
    });
  }

  public void addMessageFilter(Filter filter) {
    // The filters are only stored: print never applies them, so no links are found, unlike
    // IntelliJ's console, which runs its filters over printed lines.
    myFilters.add(filter);
  }

  public synchronized int getContentSize() {
    return myArea.getDocument().getLength();
  }

  public void scrollTo(int offset) {
    myArea.setCaretPosition(Math.max(0, Math.min(offset, getContentSize())));
  }

  public void setEditorEnabled(boolean enabled) {
    myArea.setEditable(enabled);
  }

  public synchronized void clear() {
    myArea.setText("");
  }

  public JComponent getComponent() {
    return myArea;
  }

  public void dispose() {
    clear();
  }
}
