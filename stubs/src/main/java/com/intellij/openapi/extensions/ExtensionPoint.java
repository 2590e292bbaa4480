// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.extensions;

/** An extension point and its extensions. */
public class ExtensionPoint<T> {
  private final ExtensionPointName<T> myName;

  ExtensionPoint(ExtensionPointName<T> name) {
    myName = name;
  }

  public T[] getExtensions() {
    return Extensions.getExtensions(myName);
  }
}
