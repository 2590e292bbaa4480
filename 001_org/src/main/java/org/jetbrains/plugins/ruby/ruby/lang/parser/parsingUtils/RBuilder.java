package org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * What the Ruby grammar sees of the PsiBuilder: tokens with line ends kept, a look past line ends,
 * markers, and scopes that know the tokens closing them.
 */
public interface RBuilder {
  /** A marker at the current token; with skipEOLs the line ends before it are passed first. */
  RMarker mark(boolean skipEOLs);

  /** The current token, or null at the end of input or where the current scope ends. */
  IElementType getTokenType();

  /** The first token from here on that is not a line end. */
  IElementType getNotEolTokenType();

  void advanceLexer();

  /** Passes line ends; then the token is consumed if it is tt, else an error is reported. */
  void matchIgnoreEOL(IElementType tt);

  /** Consumes the token if it is tt and says whether it was. */
  boolean compareAndEat(IElementType tt);

  /** Passes the line ends and semicolons here. */
  void passEOLsAndSemis();

  void error(String message);

  boolean isAcceptableErrorToken(IElementType tokenType);

  /** Opens a scope that the given tokens close. */
  void startScope(TokenSet enders);

  void finishScope();

  /** Whether the current token closes one of the open scopes. */
  boolean isScopeEnder(IElementType tokenType);

  /** Forgets what was computed about the tokens ahead; called whenever the position moves. */
  void invalidateNextTokens();

  int getTokenStart();

  int getTokenLength();

  /** Whether white space stands just before / just after the current token. */
  boolean isSpaceBefore();

  boolean isSpaceAfter();

  LanguageLevel getLanguageLevel();

  boolean isDEBUG();

  void printDebugStats();

  ASTNode getTreeBuilt();
}
