// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

/** A kind of module, by id. */
public abstract class ModuleType {
  private final String myId;

  protected ModuleType(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
