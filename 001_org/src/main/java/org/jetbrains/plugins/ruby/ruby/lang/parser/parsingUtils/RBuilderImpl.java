/*
 * Implements RBuilder over a PsiBuilder. It keeps a stack of scope closer sets, a flag for heredoc
 * parsing and a count of markers made. Every forward move made through this class's own methods
 * goes through advanceLexer. After each move, advanceLexer parses any heredoc bodies that have
 * become current. Lookahead methods move a probe marker and roll back, leaving the position
 * unchanged.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsing.LITERALS;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * The RBuilder over a PsiBuilder. Heredoc bodies, which the lexer puts after the line that names
 * them, are made HEREDOC_VALUE nodes as soon as they are reached, so the grammar never sees them.
 */
public class RBuilderImpl implements RBuilder, BNF {
  protected final PsiBuilder myBuilder;
  private final LanguageLevel myLanguageLevel;
  /**
   * One closer set per open scope, innermost last; startScope pushes and finishScope pops.
   */
  private final List<TokenSet> myScopes = new ArrayList<TokenSet>();
  /**
   * If advanceLexer is called while heredoc bodies are being parsed, this flag keeps it from
   * starting a second body loop.
   */
  private boolean myInHeredoc;
  /**
   * Counted by mark and read only by printDebugStats.
   */
  private int myMarkers;

  public RBuilderImpl(@NotNull PsiBuilder builder, LanguageLevel languageLevel) {
    myBuilder = builder;
    myLanguageLevel = languageLevel;
  }

  public RMarker mark(boolean skipEOLs) {
    // With skipEOLs, the line ends are passed first so the node starts at the next real token.
    if (skipEOLs) {
      while (getTokenType() == tEOL) advanceLexer();
    }
    myMarkers++;
    return new RMarker(myBuilder.mark());
  }

  public IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  public IElementType getNotEolTokenType() {
    // Line ends and heredoc body tokens are both passed over, then the probe is rolled back.
    PsiBuilder.Marker probe = myBuilder.mark();
    while (myBuilder.getTokenType() == tEOL || isHeredocBody(myBuilder.getTokenType())) myBuilder.advanceLexer();
    IElementType type = myBuilder.getTokenType();
    probe.rollbackTo();
    return type;
  }

  protected int getNotEolTokenLength() {
    PsiBuilder.Marker probe = myBuilder.mark();
    while (myBuilder.getTokenType() == tEOL || isHeredocBody(myBuilder.getTokenType())) myBuilder.advanceLexer();
    String text = myBuilder.getTokenText();
    probe.rollbackTo();
    // At end of input there is no token text, which gives 0.
    return text == null ? 0 : text.length();
  }

  public void advanceLexer() {
    myBuilder.advanceLexer();
    invalidateNextTokens();
    // Once a body token is current, bodies are parsed one after another until a non-body token is
    // current. The finally block resets the flag even if parsing throws.
    if (!myInHeredoc && isHeredocBody(myBuilder.getTokenType())) {
      myInHeredoc = true;
      try {
        while (isHeredocBody(myBuilder.getTokenType())) LITERALS.parseHeredocValue(this);
      }
      finally {
        myInHeredoc = false;
      }
    }
  }

  private static boolean isHeredocBody(IElementType type) {
    return type == tHEREDOC_CONTENT || type == tHEREDOC_END;
  }

  public void matchIgnoreEOL(IElementType tt) {
    while (getTokenType() == tEOL) advanceLexer();
    // Unlike compareAndEat, a mismatch is reported, but nothing is consumed.
    if (getTokenType() == tt) {
      advanceLexer();
    }
    else {
      error("'" + tt + "' expected");
    }
  }

  public boolean compareAndEat(IElementType tt) {
    if (getTokenType() != tt) return false;
    advanceLexer();
    return true;
  }

  public void passEOLsAndSemis() {
    while (getTokenType() == tEOL || getTokenType() == tSEMICOLON) advanceLexer();
  }

  public void error(@NotNull String message) {
    myBuilder.error(message);
  }

  /** Tokens that an error element may swallow: anything but the end of input and scope closers. */
  public boolean isAcceptableErrorToken(IElementType tokenType) {
    return tokenType != null && !isScopeEnder(tokenType);
  }

  public void startScope(TokenSet enders) {
    myScopes.add(enders);
  }

  public void finishScope() {
    // Pops the innermost scope; this needs a matching startScope, since ArrayList.remove(-1)
    // throws on an empty list.
    myScopes.remove(myScopes.size() - 1);
  }

  public boolean isScopeEnder(IElementType tokenType) {
    // Every open scope is checked, not only the innermost, so an outer closer also ends inner
    // statement lists.
    for (TokenSet enders : myScopes) {
      if (enders.contains(tokenType)) return true;
    }
    return false;
  }

  public void invalidateNextTokens() {
  }

  public int getTokenStart() {
    return myBuilder.getCurrentOffset();
  }

  public int getTokenLength() {
    String text = myBuilder.getTokenText();
    return text == null ? 0 : text.length();
  }

  public boolean isSpaceBefore() {
    int start = getTokenStart();
    // Reads the character before the token in the original text; at offset 0 the answer is false.
    return start > 0 && Character.isWhitespace(myBuilder.getOriginalText().charAt(start - 1));
  }

  public boolean isSpaceAfter() {
    int end = getTokenStart() + getTokenLength();
    CharSequence text = myBuilder.getOriginalText();
    // The end of the text counts as space.
    return end >= text.length() || Character.isWhitespace(text.charAt(end));
  }

  public LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }

  public boolean isDEBUG() {
    return false;
  }

  public void printDebugStats() {
    System.out.println("markers made: " + myMarkers);
  }

  public ASTNode getTreeBuilt() {
    return myBuilder.getTreeBuilt();
  }
}
