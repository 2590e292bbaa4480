// Stand-in for the host's regular expression support: the regexp parser.
package org.intellij.lang.regexp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import static org.intellij.lang.regexp.RegExpLexer.*;

/**
 * Parses the regexp lexer's tokens: a pattern is branches between |, a branch a run of atoms each with an optional
 * quantifier (a closure), an atom a character, class, group, anchor or back reference.
 */
public class RegExpParser implements PsiParser {
  public static final IElementType PATTERN = new IElementType("PATTERN", RegExpLanguage.INSTANCE);
  public static final IElementType BRANCH = new IElementType("BRANCH", RegExpLanguage.INSTANCE);
  public static final IElementType CLOSURE = new IElementType("CLOSURE", RegExpLanguage.INSTANCE);
  public static final IElementType QUANTIFIER = new IElementType("QUANTIFIER", RegExpLanguage.INSTANCE);
  public static final IElementType GROUP = new IElementType("GROUP", RegExpLanguage.INSTANCE);
  public static final IElementType CHAR = new IElementType("CHAR", RegExpLanguage.INSTANCE);
  public static final IElementType SIMPLE_CLASS = new IElementType("SIMPLE_CLASS", RegExpLanguage.INSTANCE);
  public static final IElementType CLASS = new IElementType("CLASS", RegExpLanguage.INSTANCE);
  public static final IElementType CHAR_RANGE = new IElementType("CHAR_RANGE", RegExpLanguage.INSTANCE);
  public static final IElementType ANCHOR = new IElementType("ANCHOR", RegExpLanguage.INSTANCE);
  public static final IElementType BACKREFERENCE = new IElementType("BACKREFERENCE", RegExpLanguage.INSTANCE);
  public static final IElementType SET_OPTIONS = new IElementType("SET_OPTIONS", RegExpLanguage.INSTANCE);

  private boolean myAllowDanglingMetacharacters;

  /** Whether a {, } or ] that opens or closes nothing is a character (else an error). */
  public void setAllowDanglingMetacharacters(boolean allow) {
    myAllowDanglingMetacharacters = allow;
  }

  public ASTNode parse(IElementType root, PsiBuilder builder) {
    final PsiBuilder.Marker file = builder.mark();
    parsePattern(builder);
    while (!builder.eof()) { // only a ) that closes no group stops a pattern
      final PsiBuilder.Marker extra = builder.mark();
      builder.advanceLexer();
      extra.error("Unmatched closing ')'");
      parsePattern(builder);
    }
    file.done(root);
    return builder.getTreeBuilt();
  }

  private void parsePattern(PsiBuilder builder) {
    final PsiBuilder.Marker pattern = builder.mark();
    parseBranch(builder);
    while (builder.getTokenType() == UNION) {
      builder.advanceLexer();
      parseBranch(builder);
    }
    pattern.done(PATTERN);
  }

  private void parseBranch(PsiBuilder builder) {
    final PsiBuilder.Marker branch = builder.mark();
    while (!builder.eof() && builder.getTokenType() != UNION && builder.getTokenType() != GROUP_END) {
      final PsiBuilder.Marker closure = builder.mark();
      parseAtom(builder);
      if (isQuantifier(builder)) {
        parseQuantifier(builder);
        closure.done(CLOSURE);
      }
      else {
        closure.drop();
      }
    }
    branch.done(BRANCH);
  }

  private void parseAtom(PsiBuilder builder) {
    final IElementType type = builder.getTokenType();
    final PsiBuilder.Marker atom = builder.mark();
    builder.advanceLexer();
    if (type == CHARACTER || type == ESC_CHARACTER || type == MINUS || type == CARET || type == COMMA || type == NUMBER) atom.done(CHAR);
    else if (type == CHAR_CLASS) atom.done(SIMPLE_CLASS);
    else if (type == BOUNDARY) atom.done(ANCHOR);
    else if (type == BACKREF) atom.done(BACKREFERENCE);
    else if (type == OPTIONS) atom.done(SET_OPTIONS);
    else if (type == CLASS_BEGIN) parseClass(builder, atom);
    else if (type == GROUP_BEGIN) {
      parsePattern(builder);
      if (builder.getTokenType() == GROUP_END) builder.advanceLexer();
      else builder.error("Unclosed group");
      atom.done(GROUP);
    }
    else if (type == LBRACE || type == RBRACE || type == CLASS_END) {
      if (myAllowDanglingMetacharacters) atom.done(CHAR);
      else atom.error("Dangling metacharacter");
    }
    else atom.error("Nothing to repeat");
  }

  private static void parseClass(PsiBuilder builder, PsiBuilder.Marker cls) {
    if (builder.getTokenType() == CARET) builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != CLASS_END) {
      final PsiBuilder.Marker item = builder.mark();
      final IElementType type = builder.getTokenType();
      builder.advanceLexer();
      if (type == CLASS_BEGIN) {
        parseClass(builder, item);
      }
      else if (type == CHAR_CLASS) {
        item.done(SIMPLE_CLASS);
      }
      else if (builder.getTokenType() == MINUS) {
        builder.advanceLexer();
        builder.advanceLexer();
        item.done(CHAR_RANGE);
      }
      else {
        item.done(CHAR);
      }
    }
    if (builder.getTokenType() == CLASS_END) builder.advanceLexer();
    else builder.error("Unclosed character class");
    cls.done(CLASS);
  }

  /** *, +, ? or {n,m} (a brace that begins no such count is no quantifier). */
  private static boolean isQuantifier(PsiBuilder builder) {
    final IElementType type = builder.getTokenType();
    if (type == STAR || type == PLUS || type == QUEST) return true;
    if (type != LBRACE) return false;
    final PsiBuilder.Marker look = builder.mark();
    builder.advanceLexer();
    final boolean count = builder.getTokenType() == NUMBER;
    look.rollbackTo();
    return count;
  }

  /** The quantifier, then ? (lazy) or + (possessive) after it. */
  private static void parseQuantifier(PsiBuilder builder) {
    final PsiBuilder.Marker quantifier = builder.mark();
    if (builder.getTokenType() == LBRACE) {
      while (builder.getTokenType() != RBRACE) builder.advanceLexer();
    }
    builder.advanceLexer();
    if (builder.getTokenType() == QUEST || builder.getTokenType() == PLUS) builder.advanceLexer();
    quantifier.done(QUANTIFIER);
  }
}
