// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.openapi.module.Module;

/** The value of a module's "External Libraries" node. */
public class LibraryGroupElement {
  private final Module myModule;

  public LibraryGroupElement(Module module) {
    myModule = module;
  }

  public Module getModule() {
    return myModule;
  }
}
