// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.extensions;

public class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<T>(name);
  }

  public String getName() {
    return myName;
  }

  public T[] getExtensions() {
    return Extensions.getExtensions(this);
  }

  public String toString() {
    return myName;
  }
}
