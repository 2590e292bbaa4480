// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module extends com.intellij.openapi.components.ComponentManager, com.intellij.openapi.Disposable, com.intellij.openapi.util.UserDataHolder {
  ModuleType getModuleType();

  String getName();

  Project getProject();

  boolean isDisposed();

  /** Modules of this host are loaded as they are made. */
  default boolean isLoaded() {
    return true;
  }

  /** The project's bus: what is sent to the project reaches the module's listeners too. */
  default com.intellij.util.messages.MessageBus getMessageBus() {
    return getProject().getMessageBus();
  }
}
