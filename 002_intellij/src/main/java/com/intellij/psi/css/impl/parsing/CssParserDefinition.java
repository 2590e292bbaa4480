/*
 * Hands the platform the CSS lexer, a parser, token classes and the file object. The parser from
 * createParser ignores the builder's tokens and reparses its original text through
 * parseStylesheet. parseDeclarationBlock does the same for style-attribute text. Each call uses a
 * fresh CssLexer and parsing context over the whole text.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssFileImpl;
import com.intellij.psi.impl.source.IdentityCharTable;
import com.intellij.psi.impl.source.ParsingContext;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Joins the CSS lexer, CssParser and the CSS file. CssParser builds its nodes itself (each CSS
 * node is its own PSI element) from the text, not through a PsiBuilder.
 */
public class CssParserDefinition implements ParserDefinition {
  public Lexer createLexer(Project project) {
    return new CssLexer();
  }

  public PsiParser createParser(final Project project) {
    return new PsiParser() {
      public ASTNode parse(IElementType root, PsiBuilder builder) {
        // Only the original text is used; root is not consulted, and the result is always a
        // stylesheet node.
        return parseStylesheet(builder.getOriginalText(), PsiManager.getInstance(project));
      }
    };
  }

  /** The stylesheet node of the text, free to be put into a tree. */
  public static TreeElement parseStylesheet(CharSequence text, PsiManager manager) {
    final TreeElement stylesheet = new CssParser(new ParsingContext(IdentityCharTable.INSTANCE), manager, new CssLexer(), text, 0,
                                                 text.length()).parse();
    // Detaches the node from any parent it has after parse().
    stylesheet.rawRemove();
    return stylesheet;
  }

  /** The declaration block of a style attribute's text. */
  public static TreeElement parseDeclarationBlock(CharSequence text, PsiManager manager) {
    // Returns the node from parseInlineCss as is, with no rawRemove step.
    return new CssParser(new ParsingContext(IdentityCharTable.INSTANCE), manager, new CssLexer(), text, 0, text.length()).parseInlineCss();
  }

  public IFileElementType getFileNodeType() {
    return (IFileElementType)CssElementTypes.CSS_FILE;
  }

  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(CssElementTypes.CSS_WHITE_SPACE);
  }

  public TokenSet getCommentTokens() {
    return TokenSet.create(CssElementTypes.CSS_COMMENT);
  }

  public TokenSet getStringLiteralElements() {
    return TokenSet.create(CssElementTypes.CSS_STRING_TOKEN);
  }

  public PsiElement createElement(ASTNode node) {
    // Each node already has its PSI element, so it is only handed back.
    return node.getPsi();
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return new CssFileImpl(viewProvider);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // MAY for every token pair: no pair is declared as needing or forbidding a space.
    return SpaceRequirements.MAY;
  }
}
