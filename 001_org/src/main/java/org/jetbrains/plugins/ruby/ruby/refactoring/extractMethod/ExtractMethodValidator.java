package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import org.jetbrains.annotations.Nullable;

/**
 * A non-null message keeps the dialog open and is shown.
 */
public interface ExtractMethodValidator {
  /**
   * Returns an error message, or null if the name is valid
   * @param newName new method name
   */
  @Nullable String check(String newName);
}
