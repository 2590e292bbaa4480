package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RGlobalVarHolder;

/**
 * A global variable: $a, or a match reference: $1, $&.
 */
public interface RGlobalVariable extends RExpression, RPsiStructureElement, PsiNamedElement {
  /** A named global, a numbered match group ($1) or a whole-match reference ($&, $`, $', $+). */
  enum Type {
    GLOBAL_VARIABLE, NTH_REFERENCE, BACK_REFERENCE
  }

  Type getType();

  /** The file, module or class whose code declares it. */
  @NotNull
  RGlobalVarHolder getHolder();
}
