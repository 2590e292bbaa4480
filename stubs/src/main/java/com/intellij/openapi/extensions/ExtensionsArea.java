// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.extensions;

/** The extension points of the application. */
public class ExtensionsArea {
  public <T> ExtensionPoint<T> getExtensionPoint(ExtensionPointName<T> name) {
    return new ExtensionPoint<T>(name);
  }
}
