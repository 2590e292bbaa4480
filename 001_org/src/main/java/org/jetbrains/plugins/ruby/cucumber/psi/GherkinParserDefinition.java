/*
 * Connects Gherkin to the IntelliJ parsing framework. A GherkinLexer built with the project's
 * keyword provider produces tokens, and the builder hides whitespace and comment tokens from them.
 * GherkinParser turns the remaining tokens into a node tree, and createElement and createFile wrap
 * those nodes in PSI classes. spaceExistanceTypeBetweenTokens tells the platform where line breaks
 * between tokens must be kept.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiUtilBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinExamplesBlockImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinFeatureHeaderImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinFeatureImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinFileImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinScenarioImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinScenarioOutlineImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinStepImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinTableHeaderRowImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinTableImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinTableRowImpl;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinTagImpl;

public class GherkinParserDefinition implements ParserDefinition {
  /**
   * Tokens in these sets are skipped by the builder before GherkinParser sees them, which is why
   * the parser finds line breaks in the original text.
   */
  private static final TokenSet WHITESPACE_TOKENS = TokenSet.create(TokenType.WHITE_SPACE);
  private static final TokenSet COMMENT_TOKENS = TokenSet.create(GherkinTokenTypes.COMMENT);

  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    // The lexer depends on the project because its keywords come from that project's
    // CucumberLanguageService keyword provider.
    return new GherkinLexer(CucumberLanguageService.getInstance(project).getKeywordProvider());
  }

  public PsiParser createParser(Project project) {
    return new GherkinParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return GherkinElementTypes.GHERKIN_FILE;
  }

  @Override
  @NotNull
  public TokenSet getWhitespaceTokens() {
    return WHITESPACE_TOKENS;
  }

  @Override
  @NotNull
  public TokenSet getCommentTokens() {
    return COMMENT_TOKENS;
  }

  @Override
  @NotNull
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @Override
  @NotNull
  public PsiElement createElement(ASTNode node) {
    // Maps each composite type that GherkinParser marks to its implementation class; any other
    // type gets NULL_PSI_ELEMENT. A new element type in the parser needs a matching branch here.
    final IElementType tokenType = node.getElementType();
    if (tokenType == GherkinElementTypes.FEATURE) {
      return new GherkinFeatureImpl(node);
    } else
    if (tokenType == GherkinElementTypes.FEATURE_HEADER) {
      return new GherkinFeatureHeaderImpl(node);
    } else
    if (tokenType == GherkinElementTypes.SCENARIO) {
      return new GherkinScenarioImpl(node);
    } else
    if (tokenType == GherkinElementTypes.STEP) {
      return new GherkinStepImpl(node);
    } else
    if (tokenType == GherkinElementTypes.SCENARIO_OUTLINE) {
      return new GherkinScenarioOutlineImpl(node);
    } else
    if (tokenType == GherkinElementTypes.EXAMPLES_BLOCK) {
      return new GherkinExamplesBlockImpl(node);
    } else
    if (tokenType == GherkinElementTypes.TABLE) {
      return new GherkinTableImpl(node);
    } else
    if (tokenType == GherkinElementTypes.TABLE_ROW) {
      return new GherkinTableRowImpl(node);
    } else
    if (tokenType == GherkinElementTypes.TABLE_HEADER_ROW) {
      return new GherkinTableHeaderRowImpl(node);
    } else
    if (tokenType == GherkinElementTypes.TAG) {
      return new GherkinTagImpl(node);
    }
    return PsiUtilBase.NULL_PSI_ELEMENT;
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new GherkinFileImpl(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // A comment runs to the end of its line, so the next token must start on a new line or it
    // would become part of the comment.
    if (left.getElementType() == GherkinTokenTypes.COMMENT) {
      return SpaceRequirements.MUST_LINE_BREAK;
    }

    // An Examples keyword must begin a new line, whatever token precedes it.
    if (right.getElementType() == GherkinTokenTypes.EXAMPLES_KEYWORD) {
      return SpaceRequirements.MUST_LINE_BREAK;
    }

    // All other token pairs may be joined or separated freely.
    return SpaceRequirements.MAY;
  }
}
