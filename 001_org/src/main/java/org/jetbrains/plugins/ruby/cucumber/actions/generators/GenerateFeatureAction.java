/*
 * Provides the action that runs the "feature" generator. Invoking it opens a generate dialog
 * holding a GenerateFeaturePanel and a validator that rejects empty arguments with an error
 * dialog. After the dialog returns, the elements recorded by that validator become the action's
 * result.
 */
package org.jetbrains.plugins.ruby.cucumber.actions.generators;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.CucumberIcons;
import org.jetbrains.plugins.ruby.rails.actions.generators.GenerateDialogs;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorInputValidator;

public class GenerateFeatureAction
  extends SimpleGeneratorAction
{
  public GenerateFeatureAction()
  {
    this(null, "feature");
  }

  public GenerateFeatureAction(String text, String generatorName)
  {
    // A null text falls back to the localized feature name; the description and the icon are the
    // same for both constructors.
    super( generatorName, text != null ? text : RBundle.message("new.generate.feature.name"),
      RBundle.message("new.generate.feature.description"), CucumberIcons.FILE_ICON);
  }

  @Override
  protected String getGenerateDialogTitle()
  {
    return RBundle.message("new.generate.feature.action.prompt.title");
  }

  @Override
  protected String getErrorTitle()
  {
    return RBundle.message("new.generate.feature.error.title");
  }

  @Override
  protected PsiElement[] invokeDialog(@NotNull Module module, @Nullable PsiDirectory dir)
  {
    final SimpleGeneratorInputValidator validator = createValidator(module, dir);
    GenerateDialogs
      .showGenerateDialog(module, getGenerateDialogTitle(), new GenerateFeaturePanel(module.getProject()), validator);
    return validator.getCreatedElements();
  }

  @Override
  protected SimpleGeneratorInputValidator createValidator(@NotNull Module module, @Nullable PsiDirectory dir)
  {
    // Overrides the base validator so the generator is not run without arguments.
    return new SimpleGeneratorInputValidator(this, module, dir)
    {
      @Override
      public boolean checkInput(String inputString)
      {
        // StringUtil.isEmpty is true only for null and "", so input made only of spaces passes
        // this check.
        if (StringUtil.isEmpty(inputString))
        {
          // generator arguments are required
          showErrorDialog(RBundle
            .message("new.generate.common.error.script.arguments.should.be.specified"));
          // Reports rejection to the caller after the error has been shown.
          return false;
        }
        return true;
      }
    };
  }
}
