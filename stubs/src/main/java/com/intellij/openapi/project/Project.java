// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager, UserDataHolder, Disposable {
  String getName();

  String getBasePath();

  com.intellij.util.messages.MessageBus getMessageBus();

  /** Projects of this host stay open until the program ends. */
  default boolean isDisposed() {
    return false;
  }

  /** A project of this host is opened whole, its components made, before anyone asks. */
  default boolean isInitialized() {
    return true;
  }

  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    return com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(getBasePath());
  }
}
