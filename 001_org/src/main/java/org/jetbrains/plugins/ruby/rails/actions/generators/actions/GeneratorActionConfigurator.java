/*
 * Extension point through which plugins decide, for a given generator action and module, whether
 * that action should be shown.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

public interface GeneratorActionConfigurator {
    public static final ExtensionPointName<GeneratorActionConfigurator> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.generatorConfigurator");
    boolean isVisible(@NotNull SimpleGeneratorAction action, @NotNull Module module);
}
