// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import java.util.EventListener;

/** Hears changes of the roots of the project's modules. */
public interface ModuleRootListener extends EventListener {
  void beforeRootsChange(ModuleRootEvent event);

  void rootsChanged(ModuleRootEvent event);
}
