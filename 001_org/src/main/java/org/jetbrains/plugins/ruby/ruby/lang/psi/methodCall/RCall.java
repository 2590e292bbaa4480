package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

import java.util.List;

/**
 * A method call: a.b(c), b c.
 */
public interface RCall extends RExpression, RPossibleCall, RAbstractCall, RPsiStructureElement {
  /** The called name, e.g. "require". */
  String getCommand();

  /** The element of the called name, with its receiver if any. */
  PsiElement getPsiCommand();

  @NotNull
  List<RPsiElement> getArguments();

  /** The arguments with their separators. */
  RListOfExpressions getCallArguments();
}
