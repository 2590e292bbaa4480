// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.project.Project;

import java.io.File;

/** A project: the folder the host opened. */
public class ProjectImpl extends ComponentManagerImpl implements Project {
  private final File myBaseDir;
  private final com.intellij.util.messages.MessageBus myBus = new com.intellij.util.messages.MessageBus();

  public ProjectImpl(File baseDir) {
    myBaseDir = baseDir.getAbsoluteFile();
  }

  public String getName() {
    return myBaseDir.getName();
  }

  public String getBasePath() {
    return myBaseDir.getPath();
  }

  public com.intellij.util.messages.MessageBus getMessageBus() {
    return myBus;
  }
}
