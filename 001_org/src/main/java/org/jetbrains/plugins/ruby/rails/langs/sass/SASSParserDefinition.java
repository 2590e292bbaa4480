/*
 * Connects the SASS lexer, parser and PSI classes to the platform. The lexer splits text into
 * tokens, and the token sets here tell the platform which tokens are whitespace, comments or
 * strings. The parser then builds the tree with SASS_FILE at its root, and the two factory methods
 * turn its nodes into PSI objects.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.sass.lexer.SASSLexer;
import org.jetbrains.plugins.ruby.rails.langs.sass.parser.SASSParser;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSTokenTypes;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.impl.SASSFileImpl;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.impl.SASSIndentBlockImpl;

public class SASSParserDefinition implements ParserDefinition {
  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    return new SASSLexer();
  }

  @NotNull
  public PsiParser createParser(Project project) {
    return new SASSParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return SASSElementTypes.SASS_FILE;
  }

  @Override
  @NotNull
  public TokenSet getWhitespaceTokens() {
    // Each call builds a new TokenSet.
    return TokenSet.create(new IElementType[]{SASSTokenTypes.WHITE_SPACE});
  }

  @Override
  @NotNull
  public TokenSet getCommentTokens() {
    // Both the loud block comments and the silent line comments count as comments.
    return TokenSet.create(new IElementType[]{SASSTokenTypes.LOUD_COMMENT, SASSTokenTypes.SILENT_COMMENT});
  }

  @Override
  @NotNull
  public TokenSet getStringLiteralElements() {
    return TokenSet.create(new IElementType[]{SASSTokenTypes.STRING});
  }

  @Override
  @NotNull
  public PsiElement createElement(ASTNode node) {
    // The parser is expected to make only indent-block composite nodes; any other node type fails
    // this assertion when assertions are enabled.
    assert node.getElementType() == SASSElementTypes.INDENT_BLOCK : "SASSElementTypes.INDENT_BLOCK expected";
    return new SASSIndentBlockImpl(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new SASSFileImpl(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // Lets any two tokens be adjacent or separated, with no space required or forbidden between
    // them.
    return SpaceRequirements.MAY;
  }
}
