// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.parsing;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.source.ParsingContext;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;

/** Tells which tokens a parser left out, and makes their leaves. */
public interface TokenProcessor {
  TreeElement process(Lexer lexer, ParsingContext context);

  boolean isTokenValid(IElementType tokenType);
}
