package org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19;

import org.jetbrains.plugins.ruby.ruby.lang.lexer._RubyLexer18;

import java.io.Reader;

/**
 * The Ruby 1.9 scanner: the 1.8 one plus ?a as a one-character string, the lambda arrow ->,
 * name: hash keys and backslash-u escapes.
 */
public class _RubyLexer19 extends _RubyLexer18 {
  public _RubyLexer19(Reader in) {
    super(in);
  }

  protected boolean isRuby19() {
    return true;
  }
}
