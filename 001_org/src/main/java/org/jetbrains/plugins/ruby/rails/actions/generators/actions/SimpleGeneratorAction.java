/*
 * Offers one Rails generator as an IDE action. update shows and enables it only for a module with
 * a Rails facet that every registered GeneratorActionConfigurator accepts. actionPerformed finds
 * the module and an optionally selected directory and opens an input dialog, and the validator
 * built by createValidator does the real work on OK. invokeDialog returns the elements that
 * validator collected, and subclasses can override the titles, the argument check and the
 * validator.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * Runs one Rails generator: asks for its arguments, then the validator runs script/generate with
 * them on OK. Shown for Rails modules, unless a registered configurator hides it.
 */
public class SimpleGeneratorAction extends AnAction {
  /**
   * The name handed to script/generate as its first argument; it is also filled into the prompt,
   * dialog title and error title.
   */
  private final String generatorName;

  public SimpleGeneratorAction(final String generatorName) {
    // When only the generator name is given, it doubles as the action's display text.
    this(generatorName, generatorName, RBundle.message("new.generate.action.description", generatorName), RailsIcons.GENERATOR_ICON);
  }

  public SimpleGeneratorAction(final String generatorName, final String text, final String description, final Icon icon) {
    super(text, description, icon);
    this.generatorName = generatorName;
  }

  public String getGeneratorName() {
    return generatorName;
  }

  public void update(@NotNull final AnActionEvent e) {
    final Module module = RModuleUtil.getModule(e.getDataContext());
    boolean visible = module != null && RailsFacetUtil.hasRailsSupport(module);
    // The short-circuit && asks configurators only while visibility is still true, so none is ever
    // called with a null module or for a module without Rails support.
    for (GeneratorActionConfigurator configurator : Extensions.getExtensions(GeneratorActionConfigurator.EP_NAME)) {
      visible = visible && configurator.isVisible(this, module);
    }
    e.getPresentation().setVisible(visible);
    // Enabled mirrors visibility, so the action is never enabled while hidden.
    e.getPresentation().setEnabled(visible);
  }

  public void actionPerformed(final AnActionEvent e) {
    final Module module = RModuleUtil.getModule(e.getDataContext());
    // The selected PSI element becomes the target only when it is a directory; a selected file or
    // no selection gives null.
    final PsiElement selected = e.getDataContext().getData(LangDataKeys.PSI_ELEMENT.getName()) instanceof PsiDirectory
                                ? (PsiElement)e.getDataContext().getData(LangDataKeys.PSI_ELEMENT.getName()) : null;
    // Without a module nothing happens, since the dialog needs the module's project and the
    // validator needs its Rails home.
    if (module != null) {
      invokeDialog(module, (PsiDirectory)selected);
    }
  }

  protected String getGenerateDialogTitle() {
    return RBundle.message("new.generate.action.prompt.title", generatorName);
  }

  protected String getErrorTitle() {
    return RBundle.message("new.generate.error.title", generatorName);
  }

  protected SimpleGeneratorInputValidator createValidator(@NotNull final Module module, @Nullable final PsiDirectory targetDirectory) {
    return new SimpleGeneratorInputValidator(this, module, targetDirectory);
  }

  /** The generator needs arguments (at least a name). */
  protected void checkArgsBeforeInvoke(@NotNull final String args, @Nullable final PsiDirectory targetDirectory) throws IncorrectOperationException {
    // Input that is empty or only whitespace is rejected. The validator shows this exception's
    // message, and the dialog stays open.
    if (args.trim().length() == 0) {
      throw new IncorrectOperationException(RBundle.message("new.generate.common.error.script.arguments.should.be.specified"));
    }
  }

  /** Asks for the arguments; the files the generator created, none when cancelled. */
  protected PsiElement[] invokeDialog(@NotNull final Module module, @Nullable final PsiDirectory targetDirectory) {
    // The validator is kept in a local variable because it both runs the generator and stores what
    // was created, which is read back after the dialog closes.
    final SimpleGeneratorInputValidator validator = createValidator(module, targetDirectory);
    Messages.showInputDialog(module.getProject(), RBundle.message("new.generate.action.prompt", generatorName),
                             getGenerateDialogTitle(), RailsIcons.GENERATOR_ICON, "", validator);
    // showInputDialog is modal, so any OK has already been handled by the validator at this point;
    // a cancel before any OK leaves the array empty.
    return validator.getCreatedElements();
  }
}
