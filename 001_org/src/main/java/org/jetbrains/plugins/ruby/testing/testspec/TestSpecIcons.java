/*
 * Holds the icon of test/spec run configurations, loaded from the plug-in's resources.
 */
package org.jetbrains.plugins.ruby.testing.testspec;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface TestSpecIcons {
  Icon RUN_CONFIGURATION_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/testing/testspec/testspec_runConfiguration.png");
}
