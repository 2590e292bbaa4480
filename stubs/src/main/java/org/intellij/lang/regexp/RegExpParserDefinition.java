// Stand-in for the host's regular expression support: the regexp language's parser definition.
package org.intellij.lang.regexp;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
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

/** Regular expressions: the regexp lexer and parser, (?#...) comments, a file per expression. */
public class RegExpParserDefinition implements ParserDefinition {
  public static final IFileElementType REGEXP_FILE = new IFileElementType("REGEXP_FILE", RegExpLanguage.INSTANCE);

  public Lexer createLexer(Project project) {
    return new RegExpLexer(false, false);
  }

  public PsiParser createParser(Project project) {
    return new RegExpParser();
  }

  public IFileElementType getFileNodeType() {
    return REGEXP_FILE;
  }

  public TokenSet getWhitespaceTokens() {
    return TokenSet.EMPTY;
  }

  public TokenSet getCommentTokens() {
    return TokenSet.create(RegExpLexer.COMMENT);
  }

  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  public PsiElement createElement(ASTNode node) {
    return new ASTWrapperPsiElement(node);
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return new RegExpFile(viewProvider, RegExpLanguage.INSTANCE);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MUST_NOT;
  }
}
