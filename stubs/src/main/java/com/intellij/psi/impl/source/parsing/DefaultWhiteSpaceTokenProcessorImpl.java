// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.parsing;

import com.intellij.lang.ASTFactory;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.source.ParsingContext;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;

/** Makes a leaf for each token of the set (whitespace and comments). */
public abstract class DefaultWhiteSpaceTokenProcessorImpl implements TokenProcessor {
  protected abstract boolean isInSet(IElementType type);

  public TreeElement process(Lexer lexer, ParsingContext context) {
    return ASTFactory.leaf(lexer, context.getCharTable());
  }

  public boolean isTokenValid(IElementType tokenType) {
    return tokenType != null && isInSet(tokenType);
  }
}
