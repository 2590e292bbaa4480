// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import java.util.EventObject;

/** The roots of the project's modules changed. */
public class ModuleRootEvent extends EventObject {
  public ModuleRootEvent(Object project) {
    super(project);
  }
}
