package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;

import java.util.ArrayList;
import java.util.List;

/** A module's Ruby settings: the folders the user adds to its load path. */
public class RubyModuleSettings {
  private List<String> loadPaths = new ArrayList<String>();

  public static RubyModuleSettings getInstance(Module module) {
    return ModuleServiceManager.getService(module, RubyModuleSettings.class);
  }

  public List<String> getLoadPaths() {
    return loadPaths;
  }

  public void setLoadPathDirs(List<String> loadPaths) {
    this.loadPaths = new ArrayList<String>(loadPaths);
  }
}
