package com.intellij.psi.css.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.util.CharTable;

/** Tree building helpers for CssParser. */
public final class LexerUtil {
  private LexerUtil() {
  }

  /** Adds a leaf of the lexer's present token to the parent and moves the lexer on. */
  public static void addToken(CompositeElement parent, Lexer lexer, CharTable table) {
    parent.rawAddChildren(ASTFactory.leaf(lexer, table));
    lexer.advance();
  }

  public static String getTokenText(Lexer lexer) {
    return lexer.getBufferSequence().subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
  }
}
