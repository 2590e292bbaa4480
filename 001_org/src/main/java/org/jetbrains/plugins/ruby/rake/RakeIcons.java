/*
 * Icons shared by the Rake actions and groups: documented and undocumented task icons, a folder
 * icon for task groups, and a run configuration icon that reuses the task icon.
 */
package org.jetbrains.plugins.ruby.rake;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface RakeIcons {
  Icon RAKE_TASK_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rake/rake_runConfiguration.png");
  Icon UNDOCUMENTED_RAKE_TASK_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rake/undocumented_task.png");

  Icon RAKE_GROUP_ICON = IconLoader.getIcon("/nodes/folder.png");
  Icon RAKE_RUN_CONFIGURATION = RAKE_TASK_ICON;
}
