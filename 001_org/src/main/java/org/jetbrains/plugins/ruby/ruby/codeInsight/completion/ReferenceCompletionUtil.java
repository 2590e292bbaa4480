package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.openapi.util.Key;

/**
 * Completion of Ruby references.
 */
public class ReferenceCompletionUtil {
  /**
   * Set on the element whose reference is being completed, while its items are collected; type
   * inference and data flow leave that element out, as its text is not finished.
   */
  public static final Key<Boolean> REFERENCE_BEING_COMPLETED = Key.create("REFERENCE_BEING_COMPLETED");

  private ReferenceCompletionUtil() {
  }
}
