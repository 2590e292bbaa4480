// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.testframework.ui;

import com.intellij.execution.impl.ConsoleViewImpl;

import java.io.PrintStream;

/** The console of a test run: the test results and the tests' output. */
public class BaseTestsOutputConsoleView extends ConsoleViewImpl {
  public BaseTestsOutputConsoleView(PrintStream echo) {
    super(echo);
  }
}
