// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;

/** Where a "run" context action was invoked: a location and its module. */
public class ConfigurationContext {
  private final Location myLocation;

  public ConfigurationContext(Location location) {
    myLocation = location;
  }

  public Location getLocation() {
    return myLocation;
  }

  public Project getProject() {
    return myLocation.getProject();
  }

  public Module getModule() {
    return ModuleUtil.findModuleForPsiElement(myLocation.getPsiElement());
  }
}
