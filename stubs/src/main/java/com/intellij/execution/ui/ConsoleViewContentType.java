// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.Key;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");
  private static final Map<Key, ConsoleViewContentType> ourTypes = new ConcurrentHashMap<>();
  private final String myName;
  private final TextAttributes myAttributes;

  public ConsoleViewContentType(String name) {
    this(name, null);
  }

  public ConsoleViewContentType(String name, TextAttributes attributes) {
    myName = name;
    myAttributes = attributes;
  }

  public TextAttributes getAttributes() {
    return myAttributes;
  }

  /** The type that text of a process output key is shown with. */
  public static void registerNewConsoleViewType(Key key, ConsoleViewContentType type) {
    ourTypes.put(key, type);
  }

  public static ConsoleViewContentType getConsoleViewType(Key key) {
    return ourTypes.getOrDefault(key, NORMAL_OUTPUT);
  }

  public String toString() {
    return myName;
  }
}
