package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.actions.generators.InitCucumberGeneratorPanel;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorInputValidator;

/** The dialogs that ask for a generator's arguments; OK goes through the validator, which runs the generator. */
public class GenerateDialogs {
  /** The common options as last chosen in the project. */
  private static final com.intellij.openapi.util.Key<GeneratorOptions> OPTIONS = com.intellij.openapi.util.Key.create("rails generator options");

  /** Arguments for a generator that configures support for a library in the application (its options only). */
  public static void showGenerateSupportConfigDialog(@NotNull final Module module, final String title,
                                                     @NotNull final SimpleGeneratorInputValidator validator) {
    Messages.showInputDialog(module.getProject(), RBundle.message("new.generate.initialize.action.prompt"), title,
                             RailsIcons.GENERATOR_ICON, "", validator);
  }

  /** Arguments from a generator's options panel: OK checks the panel's input, runs the generator with its arguments and saves its options. */
  public static void showGenerateDialog(@NotNull final Module module, final String title, @NotNull final GeneratorPanel panel,
                                        @NotNull final SimpleGeneratorInputValidator validator) {
    GeneratorOptions options = module.getProject().getUserData(OPTIONS);
    if (options == null) module.getProject().putUserData(OPTIONS, options = new GeneratorOptions());
    panel.initPanel(options);
    final DialogWrapper dialog = new DialogWrapper(module.getProject(), true) {
      {
        setTitle(title);
        init();
      }

      protected JComponent createCenterPanel() {
        return panel.getContent();
      }

      public JComponent getPreferredFocusedComponent() {
        return panel.getPreferredFocusedComponent();
      }

      protected void doOKAction() {
        if (validator.checkInput(panel.getDataToValidate()) && validator.canClose(panel.getGeneratorArgs())) {
          panel.saveSettings(module.getProject());
          super.doOKAction();
        }
      }
    };
    dialog.show();
  }

  /** Options of the Cucumber setup generator. */
  public static void showInitCucumberSupportDialog(@NotNull final Module module, final String title,
                                                   @NotNull final SimpleGeneratorInputValidator validator) {
    showGenerateDialog(module, title, new InitCucumberGeneratorPanel(), validator);
  }
}
