// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui;

public class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");
  private final String myName;

  public ConsoleViewContentType(String name) {
    myName = name;
  }

  public String toString() {
    return myName;
  }
}
