// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.module.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;

/** A module of a project, holding its module components. */
public class ModuleImpl extends com.intellij.openapi.components.impl.ComponentManagerImpl implements Module {
  private final String myName;
  private final Project myProject;

  public ModuleImpl(String name, Project project) {
    myName = name;
    myProject = project;
  }

  public String getName() {
    return myName;
  }

  public Project getProject() {
    return myProject;
  }

  private ModuleType myModuleType;

  /** The type the module was opened with (null when none was set). */
  public ModuleType getModuleType() {
    return myModuleType;
  }

  public void setModuleType(ModuleType type) {
    myModuleType = type;
  }

  public void dispose() {
  }

  public boolean isDisposed() {
    return false;
  }
}
