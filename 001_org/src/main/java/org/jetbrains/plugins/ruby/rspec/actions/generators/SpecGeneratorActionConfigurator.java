/*
 * Decides from its generator name whether a generator action is shown for a module. The plain
 * controller, model and scaffold generators and their RSpec counterparts exclude each other,
 * depending on whether RSpec Rails support is enabled. Cucumber needs Cucumber support, and any
 * other name is shown.
 */
package org.jetbrains.plugins.ruby.rspec.actions.generators;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.GeneratorActionConfigurator;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;

public class SpecGeneratorActionConfigurator implements GeneratorActionConfigurator {
  @Override
  public boolean isVisible(@NotNull final SimpleGeneratorAction action, @NotNull final Module module) {
    final String generatorName = action.getGeneratorName();
    // Plain generators are hidden while RSpec Rails support is on, so the RSpec variants take
    // their place; for example "model" is visible only while support is off.
    if ("controller".equals(generatorName) || "model".equals(generatorName) || "scaffold".equals(generatorName)) {
      return !RSpecUtil.isRSpecRailsSupportEnabled(module);
    }
    if ("rspec_controller".equals(generatorName) || "rspec_model".equals(generatorName) || "rspec_scaffold".equals(generatorName) ||
        "rspec".equals(generatorName)) {
      return RSpecUtil.isRSpecRailsSupportEnabled(module);
    } else if ("cucumber".equals(generatorName)) {
      return CucumberUtil.isCucumberSupportEnabled(module); 
    }

    // Names not listed above, including a null name, stay visible.
    return true;
  }
}
