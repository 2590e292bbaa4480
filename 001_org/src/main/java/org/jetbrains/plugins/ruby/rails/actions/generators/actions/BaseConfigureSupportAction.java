/*
 * Base action for generators that set up support for a feature in a Rails application rather than
 * create a named artifact. It fills in a default title, description and icon from the generator
 * name. It limits its own update work to Rails modules and leaves the final presentation decision
 * to updateRailsAction. The dialog it opens uses a validator that accepts any input, and the
 * created elements are read back from that validator once the dialog call returns.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.actions.generators.GenerateDialogs;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class BaseConfigureSupportAction extends SimpleGeneratorAction {
  /**
   * Used only to build the dialog title and the error title messages.
   */
  private String generatorName;

  /**
   * Called from update only after the module is known to have Rails support, with that module's
   * application home directory given as a URL.
   */
  protected abstract void updateRailsAction(@NotNull final Presentation presentation, @NotNull String railsAppHomeUrl, @NotNull final Module module);

  public BaseConfigureSupportAction(final String actionTitle,
                                    final String actionDescription,
                                    final String generatorName,
                                    final Icon actionIcon) {
    // A null title or icon is replaced by a generic message or the generator icon, so subclasses
    // may pass null for either.
    super(actionDescription,
          actionTitle != null ? actionTitle : RBundle.message("new.generate.initialize.action.text", generatorName),
          RBundle.message("new.generate.initialize.action.decription", generatorName),
          actionIcon != null ? actionIcon : RailsIcons.GENERATOR_ICON);

    this.generatorName = generatorName;
  }

  @Override
  public final void update(@NotNull AnActionEvent e) {
    super.update(e);
    final Presentation presentation = e.getPresentation();
    // If the base update already hid the action, the Rails-specific refinement is skipped.
    if (!presentation.isVisible()) return;

    Module module = RModuleUtil.getModule(e.getDataContext());
    // For a missing or non-Rails module the presentation stays exactly as the base update left it.
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return;
    }
    String railsAppUrl = RailsFacetUtil.getRailsAppHomeDirPathUrl(module);
    // Relies on every Rails-supported module having an application home directory.
    assert railsAppUrl != null;

    updateRailsAction(presentation, railsAppUrl, module);
  }

  @Override
  protected String getGenerateDialogTitle() {
    return RBundle.message("new.generate.initialize.action.dialog.title", generatorName);
  }

  @Override
  protected String getErrorTitle() {
    return RBundle.message("new.generate.initialize.error", generatorName);
  }

  @Override
  protected SimpleGeneratorInputValidator createValidator(@NotNull Module module, @Nullable PsiDirectory targetDirectory) {
    // Every input string passes, so the dialog never rejects what the user types.
    return new SimpleGeneratorInputValidator(this, module, targetDirectory) {
      @Override
      public boolean checkInput(final String inputString) {
        return true;
      }
    };
  }

  @Override
  protected void checkArgsBeforeInvoke(@NotNull String args, @Nullable final PsiDirectory targetDirectory) throws IncorrectOperationException {
  }

  @Override
  protected PsiElement[] invokeDialog(@NotNull final Module module, @Nullable PsiDirectory targetDirectory) {
      // The same validator instance is given to the dialog and queried afterwards, so the elements
      // returned are whatever that instance holds once the dialog call returns.
      final SimpleGeneratorInputValidator validator = createValidator(module, targetDirectory);
      GenerateDialogs.showGenerateSupportConfigDialog(module, getGenerateDialogTitle(), validator);
      return validator.getCreatedElements();
    }
}
