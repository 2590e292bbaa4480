// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module extends com.intellij.openapi.Disposable {
  String getName();

  Project getProject();

  boolean isDisposed();
}
