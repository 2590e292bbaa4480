/*
 * Makes the Ruby parser's token stream follow HAML indentation so Ruby blocks end where the HAML
 * nesting ends. Each opened scope records the indent at its start and its ender tokens; after a
 * line break, a token on a shallower line, or a same-indent HAML injection not among the enders,
 * is reported as null, which ends the scope. INDENT tokens are skipped unless shallower than the
 * scope. Both token queries are cached until invalidateNextTokens.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.langs.haml.lexer.HAMLRubyLexer;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.IHAMLOuterElementType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilderImpl;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class HAMLRubyBuilder extends RBuilderImpl {
  /**
   * Stack of indent and ender pairs, pushed by startScope and popped by finishScope; the top is
   * the innermost open scope.
   */
  private final Stack<Pair<Integer, TokenSet>> scopes = new Stack<Pair<Integer, TokenSet>>();
  private HAMLRubyLexer lexer;
  /**
   * Set once an EOL is consumed and cleared when a scope starts; indent checks on ordinary tokens
   * apply only while it is set.
   */
  private boolean afterEol = false;
  private IElementType previousTokenType;
  private IElementType cachedTokenType;
  private IElementType cachedNotEolTokenType;
  public static final TokenSet END_TOKENSET = TokenSet.create(new IElementType[]{kEND});

  public HAMLRubyBuilder(@NotNull PsiBuilder builder, LanguageLevel languageLevel) {
    super(builder, languageLevel);
    // Construction requires the PsiBuilder to be a PsiBuilderImpl whose lexer is a HAMLRubyLexer,
    // or the casts throw.
    lexer = (HAMLRubyLexer) ((PsiBuilderImpl) myBuilder).getLexer();
  }

  @Override
  public void error(@NotNull String s) {
    super.error("[RUBY] " + s);
  }

  @Override
  public boolean isAcceptableErrorToken(IElementType tokenType) {
    // HAML outer tokens may be absorbed into error elements as well as tokens the superclass
    // accepts.
    return tokenType instanceof IHAMLOuterElementType || super.isAcceptableErrorToken(tokenType);
  }

  @Override
  public void startScope(TokenSet enders) {
    super.startScope(enders);
    afterEol = false;
    // The scope's indent is what the lexer recorded for the current token's offset; e.g. a block
    // opened on a line indented 2 pushes 2.
    scopes.push(Pair.create(lexer.getIndent(getTokenStart()), enders));
  }

  @Override
  public void finishScope() {
    super.finishScope();
    scopes.pop();
  }

  @Override
  public IElementType getTokenType() {
    // A null result is not cached, so it is recomputed on each call.
    if (cachedTokenType == null) {
      return cachedTokenType = computeTokenType();
    }
    return cachedTokenType;
  }

  private IElementType computeTokenType() {
    IElementType elementType = super.getTokenType();
    if (elementType == null) {
      return null;
    }
    if (elementType == HAMLTokenTypes.EOL) {
      return elementType;
    }
    if (elementType == HAMLTokenTypes.INDENT) {
      int indentLength = getTokenLength();
      assert indentLength > 0 : "indent length cannot be 0";
      // A shallower INDENT ends the scope; e.g. scope indent 4 and an INDENT of 2 give null, while
      // 4 or more is consumed and the next token examined.
      if (!scopes.isEmpty() && scopes.peek().first > indentLength) {
        return null;
      }
      // super.advanceLexer skips this class's EOL and previous-token bookkeeping.
      super.advanceLexer();
      return computeTokenType();
    }
    if (afterEol && !scopes.isEmpty()) {
      Pair<Integer, TokenSet> indentAndEnders = scopes.peek();
      Integer first = indentAndEnders.first;
      TokenSet enders = indentAndEnders.second;
      int indent = lexer.getIndent(getTokenStart());
      // With scope indent 2, any token on a line indented 0 gives null; at indent 2 only a HAML
      // injection not among the enders gives null.
      if (first > indent || (first == indent && elementType == HAMLTokenTypes.HAML_INJECTION_IN_RUBY && !enders.contains(
          elementType))) {
        return null;
      }
      return elementType;
    }
    return elementType;
  }

  @Override
  public IElementType getNotEolTokenType() {
    if (cachedNotEolTokenType == null) {
      return cachedNotEolTokenType = computeNotEolTokenType();
    }
    return cachedNotEolTokenType;
  }

  private IElementType computeNotEolTokenType() {
    // Same rules as computeTokenType, applied to the next token past any EOLs.
    IElementType elementType = super.getNotEolTokenType();
    if (elementType == null) {
      return null;
    }
    if (elementType == HAMLTokenTypes.EOL) {
      return elementType;
    }
    if (elementType == HAMLTokenTypes.INDENT) {
      int indentLength = getNotEolTokenLength();
      assert indentLength > 0 : "indent length cannot be 0";
      if (!scopes.isEmpty() && scopes.peek().first > indentLength) {
        return null;
      }
      super.advanceLexer();
      return computeNotEolTokenType();
    }
    if (afterEol && !scopes.isEmpty()) {
      Pair<Integer, TokenSet> indentAndEnders = scopes.peek();
      Integer first = indentAndEnders.first;
      TokenSet enders = indentAndEnders.second;
      int indent = lexer.getIndent(getTokenStart());
      if (first > indent || (first == indent && elementType == HAMLTokenTypes.HAML_INJECTION_IN_RUBY && !enders.contains(
          elementType))) {
        return null;
      }
      return elementType;
    }
    return elementType;
  }

  @Override
  public void advanceLexer() {
    // Records the consumed token's cached type for the end check in matchIgnoreEOL.
    previousTokenType = cachedTokenType;
    // Uses the raw type because the filtered one may be null.
    if (super.getTokenType() == HAMLTokenTypes.EOL) {
      afterEol = true;
    }
    super.advanceLexer();
  }

  @Override
  public void matchIgnoreEOL(IElementType tt) {
    // For end and closing brace, if the next non-EOL token differs, nothing is matched or
    // reported.
    if (tt == RubyTokenTypes.kEND || tt == RubyTokenTypes.tRBRACE) {
      IElementType elementType = getNotEolTokenType();
      // An end right after a Ruby code marker is flagged as unnecessary, yet still matched below.
      if (previousTokenType == HAMLTokenTypes.RUBY_CODE_MARKER && elementType == RubyTokenTypes.kEND) {
        error(RBundle.message("haml.annotator.unnescessary.end"));
      }
      if (elementType != tt) {
        return;
      }
    }
    super.matchIgnoreEOL(tt);
  }

  @Override
  public void invalidateNextTokens() {
    super.invalidateNextTokens();
    // Both caches must be dropped whenever lookahead changes, or stale types would be returned.
    cachedTokenType = null;
    cachedNotEolTokenType = null;
  }
}
