// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager, UserDataHolder, Disposable {
  String getName();

  String getBasePath();

  com.intellij.util.messages.MessageBus getMessageBus();

  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    return com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(getBasePath());
  }

  /** Whether the project has been opened (its components made): a project here is opened when made. */
  default boolean isInitialized() {
    return true;
  }
}
