// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.ILeafElementType;
import com.intellij.util.CharTable;

/** Makes tree nodes, those of types that make their own included. */
public class ASTFactory {
  public static CompositeElement composite(IElementType type) {
    return type instanceof ICompositeElementType ? ((ICompositeElementType)type).createCompositeNode() : new CompositeElement(type);
  }

  /** A node of a lazily parsed type; here only with its content built by the caller (text null). */
  public static CompositeElement lazy(ILazyParseableElementType type, CharSequence text) {
    return composite(type);
  }

  public static LeafElement leaf(IElementType type, CharSequence text) {
    if (type == TokenType.WHITE_SPACE) return new PsiWhiteSpaceImpl(type, text);
    return type instanceof ILeafElementType ? ((ILeafElementType)type).createLeafNode(text) : new LeafPsiElement(type, text);
  }

  /** A leaf of the lexer's present token. */
  public static LeafElement leaf(Lexer lexer, CharTable table) {
    CharSequence text = lexer.getBufferSequence().subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
    return leaf(lexer.getTokenType(), table.intern(text));
  }
}
