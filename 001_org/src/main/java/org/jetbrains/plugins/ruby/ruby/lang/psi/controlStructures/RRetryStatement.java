package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A retry statement.
 */
public interface RRetryStatement extends RPsiElement {
  /** The rescue block it restarts from, or null outside any. */
  @Nullable
  RPsiElement getRetryContext();
}
