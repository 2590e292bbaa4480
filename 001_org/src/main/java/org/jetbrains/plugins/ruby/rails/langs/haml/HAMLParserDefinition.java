/*
 * Connects the HAML lexer, parser, file element type and PSI classes for the platform. The
 * platform calls these factory methods to tokenize and parse a HAML file and to wrap the resulting
 * nodes. The token sets tell it which tokens to treat as whitespace, comments and string literals.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.haml.lexer.HAMLLexer;
import org.jetbrains.plugins.ruby.rails.langs.haml.parser.HAMLParser;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLFileImpl;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLIndentBlockImpl;

public class HAMLParserDefinition implements ParserDefinition {
  @NotNull
  public Lexer createLexer(final Project project) {
    // A new lexer is returned on each call, so no lexer state is shared between uses.
    return new HAMLLexer();
  }

  @NotNull
  public PsiParser createParser(final Project project) {
    return new HAMLParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return HAMLElementTypes.HAML_FILE;
  }

  @NotNull
  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(HAMLTokenTypes.WHITESPACE);
  }

  @NotNull
  public TokenSet getCommentTokens() {
    // Both HAML comment lines and Ruby comments are treated as comments.
    return TokenSet.create(HAMLTokenTypes.LINE_COMMENT, HAMLTokenTypes.RUBY_COMMENT);
  }

  @NotNull
  public TokenSet getStringLiteralElements() {
    // TEXT tokens are reported as string literals.
    return TokenSet.create(HAMLTokenTypes.TEXT);
  }

  @NotNull
  public PsiElement createElement(ASTNode node) {
    // Every node passed here becomes a HAMLIndentBlockImpl, whatever its element type.
    return new HAMLIndentBlockImpl(node);
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return new HAMLFileImpl(viewProvider);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // Any two adjacent tokens may be separated by a space or joined without one.
    return SpaceRequirements.MAY;
  }
}
