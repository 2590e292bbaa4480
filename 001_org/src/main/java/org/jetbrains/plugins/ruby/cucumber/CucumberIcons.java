/*
 * Loads three Cucumber icons as interface constants through IconLoader from classpath resources,
 * so every user of this interface reads the same shared Icon objects.
 */
package org.jetbrains.plugins.ruby.cucumber;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface CucumberIcons {
    Icon FILE_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/cucumber/cucumber.png");
    Icon RUN_CONFIGURATION_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/cucumber/runConfiguration.png");
    Icon STEP_DEFINITION_FILE_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/cucumber/step_definition_file.png");
}
