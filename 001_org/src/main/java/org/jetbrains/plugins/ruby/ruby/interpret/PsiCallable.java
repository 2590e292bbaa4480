package org.jetbrains.plugins.ruby.ruby.interpret;

/**
 * What a RubyPsiInterpreter hands a call to: the receiver's side of a method call met in the code.
 */
public interface PsiCallable {
  void processCall(RCallArguments arguments);
}
