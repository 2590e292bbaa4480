package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import java.util.List;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A constant: A.
 */
public interface RConstant extends RExpression, PsiNamedElement {
  /** Whether it is assigned here. */
  boolean isDeclaration();

  /** The names of its path: A::B gives [A, B]. */
  List<String> getQualifiedName();
}
