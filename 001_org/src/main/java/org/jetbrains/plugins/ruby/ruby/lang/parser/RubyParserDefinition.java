/*
 * Tells the IDE how to lex and parse Ruby files and how to turn nodes into PSI: the lexer and the
 * parser are both built for LanguageLevel.DEFAULT, and createElement picks a PSI factory by the
 * node's element type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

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
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Joins the Ruby lexer, the parser, the file node type and the PSI of Ruby files. Line ends are
 * not white space here: the grammar reads them as statement ends.
 */
public class RubyParserDefinition implements ParserDefinition {
  private static final IFileElementType FILE = new RubyFileElementType();
  /**
   * Line continuations are skipped along with blanks, so the grammar never sees them as tokens.
   */
  private static final TokenSet WHITESPACES = TokenSet.create(BNF.tWHITE_SPACE, BNF.tLINE_CONTINUATION);

  public Lexer createLexer(Project project) {
    return new RubyLexer(LanguageLevel.DEFAULT);
  }

  public PsiParser createParser(Project project) {
    return new RubyParser(LanguageLevel.DEFAULT);
  }

  public IFileElementType getFileNodeType() {
    return FILE;
  }

  public TokenSet getWhitespaceTokens() {
    return WHITESPACES;
  }

  public TokenSet getCommentTokens() {
    return BNF.tCOMMENTS;
  }

  /**
   * Only content tokens count as string text, not the quotes or other delimiters.
   */
  public TokenSet getStringLiteralElements() {
    return BNF.tSTRING_LIKE_CONTENTS;
  }

  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    // Stub types are asked first, so a type that is both a stub type and a RubyElementType takes
    // the stub path; any other type, a plain IElementType included, gets an RPsiElementBase.
    if (type instanceof org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType) {
      return ((org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType)type).createElement(node);
    }
    return type instanceof RubyElementType ? ((RubyElementType)type).createElement(node) : new RPsiElementBase(node);
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return new RFileImpl(viewProvider);
  }

  /**
   * MAY for every pair, so no two tokens are marked as needing or forbidding a space between them.
   */
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
