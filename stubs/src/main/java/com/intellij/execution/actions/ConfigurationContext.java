// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.openapi.module.Module;

/** Where a run is asked for: the place (location) and its module. */
public class ConfigurationContext {
  private final Location myLocation;
  private final Module myModule;

  /** The place, in the module that holds its element. */
  public ConfigurationContext(Location location) {
    this(location, com.intellij.openapi.module.ModuleUtil.findModuleForPsiElement(location.getPsiElement()));
  }

  public ConfigurationContext(Location location, Module module) {
    myLocation = location;
    myModule = module;
  }

  public Location getLocation() {
    return myLocation;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myLocation.getProject();
  }

  public Module getModule() {
    return myModule;
  }
}
