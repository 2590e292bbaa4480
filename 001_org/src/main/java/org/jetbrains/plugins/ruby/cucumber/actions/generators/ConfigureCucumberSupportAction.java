/*
 * Provides the action that runs the "cucumber" generator to add Cucumber support to a Rails
 * module. Its presentation is hidden once CucumberUtil reports that support is already present
 * under the Rails path. When invoked, it opens the Cucumber init dialog wired to a validator and
 * returns the elements that validator collected.
 */
package org.jetbrains.plugins.ruby.cucumber.actions.generators;

import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.CucumberIcons;
import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.rails.actions.generators.GenerateDialogs;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.BaseConfigureSupportAction;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorInputValidator;

public class ConfigureCucumberSupportAction
    extends BaseConfigureSupportAction
{
  public ConfigureCucumberSupportAction()
  {
    this(null, "cucumber");
  }

  public ConfigureCucumberSupportAction(String text, String generatorName)
  {
    super(text, generatorName, RBundle.message("new.generate.cucumber.name"), CucumberIcons.FILE_ICON);
  }

  @Override
  protected void updateRailsAction(@NotNull Presentation presentation, @NotNull String railsPath, @NotNull Module module)
  {
    // This only ever hides the action; nothing here sets it visible, so otherwise visibility stays
    // as the presentation already had it.
    if (CucumberUtil.isCucumberScriptSupportInstalledInRailsProject(railsPath)) {
      presentation.setVisible(false);
    }
  }

  @Override
  protected PsiElement[] invokeDialog(@NotNull Module module, @Nullable PsiDirectory dir)
  {
    final SimpleGeneratorInputValidator validator = createValidator(module, dir);
    GenerateDialogs.showInitCucumberSupportDialog(module, getGenerateDialogTitle(), validator);
    // Read after the dialog call returns, so it holds whatever elements the dialog run recorded
    // through this validator.
    return validator.getCreatedElements();
  }
}
