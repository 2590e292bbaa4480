package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;

import java.util.List;

/**
 * A call, written or made up, with its arguments.
 */
public interface RAbstractCall {
  /** The arguments that are names: require 'a', include A::B. */
  @NotNull
  List<? extends RQualifiedName> getCallArgumentsAsNames();

  /** The arguments that evaluate to strings, evaluated. */
  @NotNull
  List<String> getEvaluatedCallArguments();

  @NotNull
  RubyCallType getCallType();

  /** The element that declares what the call defines. */
  PsiElement getCallElement();
}
