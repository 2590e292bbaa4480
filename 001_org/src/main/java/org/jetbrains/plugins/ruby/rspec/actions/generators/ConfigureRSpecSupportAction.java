/*
 * Provides the action that configures RSpec support in a Rails module. It passes a generator name,
 * a bundle message and an icon to the shared configure-support base class, and hides itself once
 * RSpec script support is detected through the rake path.
 */
package org.jetbrains.plugins.ruby.rspec.actions.generators;

import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.BaseConfigureSupportAction;
import org.jetbrains.plugins.ruby.rspec.RSpecIcons;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;

public class ConfigureRSpecSupportAction extends BaseConfigureSupportAction {
  @NonNls public static final String GENERATOR_NAME = "rspec";

  public ConfigureRSpecSupportAction() {
    // The no-argument form passes a null presentable name together with the "rspec" generator
    // name.
    this(null, GENERATOR_NAME);
  }

  public ConfigureRSpecSupportAction(String presentableName, String generatorName) {
    super(presentableName, generatorName, RBundle.message("new.generate.rspec.name"), RSpecIcons.TEST_SCRIPT_ICON);
  }

  @Override
  protected void updateRailsAction(@NotNull Presentation presentation,
                                   @NotNull String rakePath,
                                   @NotNull Module module) {
    // This only ever hides the presentation and never makes it visible, so otherwise visibility
    // stays as the base class or an earlier update left it.
    if (RSpecUtil.isRSpecScriptSupportInstalledInRailsProject(rakePath)) {
      presentation.setVisible(false);
    }
  }
}
