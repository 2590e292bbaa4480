// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

import com.intellij.openapi.components.BaseComponent;

/** A component made for each module. */
public interface ModuleComponent extends BaseComponent {
  void projectOpened();

  void projectClosed();

  void moduleAdded();
}
