// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.components;

public interface ComponentManager {
  <T> T getComponent(Class<T> interfaceClass);

  /** The component whose getComponentName() is the name, or null. */
  Object getComponent(String name);
}
