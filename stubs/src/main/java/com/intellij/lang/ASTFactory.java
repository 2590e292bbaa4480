// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.Extensions;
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

/**
 * Makes the nodes of syntax trees. A language may register its own factories (lang.ast.factory, by
 * language); what none of them makes (null) is made by types that make their own nodes, else plainly.
 */
public class ASTFactory {
  public static final String EP_NAME = "com.intellij.lang.ast.factory";

  public CompositeElement createComposite(IElementType type) {
    return null;
  }

  public LeafElement createLeaf(IElementType type, CharSequence text) {
    return null;
  }

  private static java.util.List<ASTFactory> factoriesFor(IElementType type) {
    java.util.List<ASTFactory> result = new java.util.ArrayList<>();
    for (Object o : Extensions.getExtensions(EP_NAME)) {
      if (o instanceof ASTFactory && type.getLanguage().getID().equals(Extensions.getDeclarationAttribute(o, "language"))) {
        result.add((ASTFactory)o);
      }
    }
    return result;
  }

  public static CompositeElement composite(IElementType type) {
    for (ASTFactory factory : factoriesFor(type)) {
      CompositeElement element = factory.createComposite(type);
      if (element != null) return element;
    }
    return type instanceof ICompositeElementType ? ((ICompositeElementType)type).createCompositeNode() : new CompositeElement(type);
  }

  /** A node of a lazily parsed type; here only with its content built by the caller (text null). */
  public static CompositeElement lazy(ILazyParseableElementType type, CharSequence text) {
    return composite(type);
  }

  public static LeafElement leaf(IElementType type, CharSequence text) {
    for (ASTFactory factory : factoriesFor(type)) {
      LeafElement element = factory.createLeaf(type, text);
      if (element != null) return element;
    }
    if (type == TokenType.WHITE_SPACE) return new PsiWhiteSpaceImpl(type, text);
    ParserDefinition definition = type.getLanguage() == null ? null : LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage());
    if (definition != null && definition.getCommentTokens().contains(type)) return new com.intellij.psi.impl.source.tree.PsiCommentImpl(type, text);
    return type instanceof ILeafElementType ? ((ILeafElementType)type).createLeafNode(text) : new LeafPsiElement(type, text);
  }

  /** A leaf of the lexer's present token. */
  public static LeafElement leaf(Lexer lexer, CharTable table) {
    CharSequence text = lexer.getBufferSequence().subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
    return leaf(lexer.getTokenType(), table.intern(text));
  }
}
