package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A break statement.
 */
public interface RBreakStatement extends RPsiElement {
  /** The loop or block it leaves or repeats, or null outside any. */
  @Nullable
  RPsiElement getLoop();
}
