/*
 * Holds the icons for RSpec spec files, example tree nodes and structure view toggles, each loaded
 * from a classpath resource by IconLoader.
 */
package org.jetbrains.plugins.ruby.rspec;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Interface fields are implicitly public static final, so each icon is loaded once, when the
 * interface is first used.
 */
public interface RSpecIcons {
  Icon TEST_SCRIPT_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rspec/spec_file.png");
  Icon EXAMPLE_ACTIVE_NODE_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rspec/example_active.png");
  Icon EXAMPLE_PENDING_NODE_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rspec/example_pending.png");
  Icon EXAMPLE_DISABLED_NODE_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rspec/example_disabled.png");
  Icon STRUCTURE_VIEW_LIST_VIEW = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rspec/list_view.png");
  Icon STRUCTURE_VIEW_SHOW_BEFORE_AFTER_CALLS = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rspec/before_after.png");
}
