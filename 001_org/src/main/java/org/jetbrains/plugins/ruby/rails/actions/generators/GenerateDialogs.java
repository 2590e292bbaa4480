package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorInputValidator;

/** The dialogs that ask for a generator's arguments; OK goes through the validator, which runs the generator. */
public class GenerateDialogs {
  /** Arguments for a generator that configures support for a library in the application (its options only). */
  public static void showGenerateSupportConfigDialog(@NotNull final Module module, final String title,
                                                     @NotNull final SimpleGeneratorInputValidator validator) {
    Messages.showInputDialog(module.getProject(), RBundle.message("new.generate.initialize.action.prompt"), title,
                             RailsIcons.GENERATOR_ICON, "", validator);
  }
}
