/*
 * Contract for per-module settings that read and replace a module's list of load path strings.
 */
package org.jetbrains.plugins.ruby.settings;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RSupportPerModuleSettings {
  @NotNull
  List<String> getLoadPaths();

  void setLoadPathDirs(@NotNull final List<String> dirs);
}
