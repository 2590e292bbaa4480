package org.jetbrains.plugins.ruby.ruby.inspections.resolve;

import com.intellij.codeInspection.HintAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/** Offers an action that makes an unresolved constant known (e.g. by a require), as a hint of the resolve inspection. */
public interface RubyAutoImportProvider {
  ExtensionPointName<RubyAutoImportProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.autoImportProvider");

  /** The action for the constant, or null when this provider has none. */
  @Nullable
  HintAction getAutoImportAction(RConstant constant);
}
