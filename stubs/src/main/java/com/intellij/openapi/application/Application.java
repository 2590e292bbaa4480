// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public interface Application extends ComponentManager {
  default boolean isUnitTestMode() {
    return false;
  }

  default boolean isHeadlessEnvironment() {
    return java.awt.GraphicsEnvironment.isHeadless();
  }
}
