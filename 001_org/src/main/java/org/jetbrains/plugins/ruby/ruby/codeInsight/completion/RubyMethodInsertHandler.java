package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * Inserts a completed Ruby method, e.g. with its parentheses or signature.
 */
public interface RubyMethodInsertHandler extends InsertHandler<RubyLookupElement> {
  /**
   * Writes the method's signature after the inserted lookupString.
   */
  void handleInsertMethodSignature(InsertionContext context, RMethod method, String lookupString);
}
