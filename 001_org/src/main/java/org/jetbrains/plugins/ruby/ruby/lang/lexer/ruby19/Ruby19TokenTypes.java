package org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * The token types that only Ruby 1.9 has.
 */
public interface Ruby19TokenTypes {
  // ?a is a one-character string in 1.9 (a character code in 1.8)
  IElementType tONE_CHARACTER_STRING = new IElementType("one character string", RubyLanguage.INSTANCE);
  // the lambda arrow ->
  IElementType tLAMBDA = new IElementType("->", RubyLanguage.INSTANCE);
  // a hash key written as name:
  IElementType tLABEL = new IElementType("label", RubyLanguage.INSTANCE);
}
