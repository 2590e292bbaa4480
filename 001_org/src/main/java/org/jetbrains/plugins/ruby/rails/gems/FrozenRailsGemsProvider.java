package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;

/**
 * The gems of a Rails application's frozen Rails (vendor/rails): each folder there (activesupport,
 * activerecord ...) is the gem of its name, of the Rails version that environment.rb names.
 */
public class FrozenRailsGemsProvider extends DirectoryGemsProvider {
  @Nullable
  public VirtualFile getDirectory(Module module) {
    return RailsUtil.getEdgeRailsRoot(module);
  }

  protected String getGemName(@NotNull VirtualFile dir) {
    return dir.getName();
  }

  protected String getDefaultGemVersion(Module module) {
    return RailsUtil.getRailsVersion(module);
  }
}
