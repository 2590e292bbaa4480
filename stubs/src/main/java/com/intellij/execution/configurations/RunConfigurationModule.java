// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

/** The module a configuration runs in, kept by name so that it survives module reloads. */
public class RunConfigurationModule {
  private final Project myProject;
  private String myModuleName;

  public RunConfigurationModule(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public Module getModule() {
    return myModuleName == null ? null : findModule(myModuleName);
  }

  public Module findModule(String moduleName) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      if (module.getName().equals(moduleName)) return module;
    }
    return null;
  }

  public void setModule(Module module) {
    myModuleName = module == null ? null : module.getName();
  }

  public String getModuleName() {
    return myModuleName;
  }

  public void setModuleName(String moduleName) {
    myModuleName = moduleName;
  }
}
