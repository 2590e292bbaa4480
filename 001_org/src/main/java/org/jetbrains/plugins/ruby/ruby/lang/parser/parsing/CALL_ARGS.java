package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * call_args : arg (, arg)* with *splat, &block and key => value (or key: value) items, the
 * key-value items of a list gathered in one ASSOC_LIST; blocks: { |vars| compstmt } and
 * do |vars| compstmt end.
 */
public class CALL_ARGS implements BNF, RubyElementTypes {
  /** Tokens that after a name on the same line can only begin an argument. */
  private static final TokenSet ARGUMENT_STARTS = TokenSet.create(tINTEGER, tFLOAT, tCHARACTER,
    Ruby19TokenTypes.tONE_CHARACTER_STRING, tSTRING_BEG, tDSTRING_BEG, tXSTRING_BEG, tDSYMBOL_BEG, tSYMBEG, tWORDS_BEG,
    tWORDS_INTERP_BEG, tREGEXP_BEG, tHEREDOC_ID, tIDENTIFIER, tFID, tCONSTANT, tIVAR, tCVAR, tGVAR, tNTH_REF, tBACK_REF,
    kNIL, kTRUE, kFALSE, kSELF, k__FILE__, k__LINE__, kDEFINED, kNOT, kDEF, kSUPER, kYIELD, kCASE, kIF, kUNLESS, kWHILE,
    kBEGIN, tEXCLAMATION, tLBRACK, tLPAREN, tCOLON3, Ruby19TokenTypes.tLAMBDA, Ruby19TokenTypes.tLABEL);
  /** Tokens that begin an argument when they stand apart from the name and touch what follows: foo -1, foo *a, foo &b. */
  private static final TokenSet PREFIX_STARTS = TokenSet.create(tMINUS, tMULT, tBIT_AND, tTILDE);

  public static boolean isCommandArgumentStart(RBuilder builder) {
    IElementType type = builder.getTokenType();
    if (ARGUMENT_STARTS.contains(type)) return true;
    return PREFIX_STARTS.contains(type) && builder.isSpaceBefore() && !builder.isSpaceAfter();
  }

  /** After a constant only these make it a command: Foo "a", Foo :b, Foo bar. */
  public static boolean isConstantCommandStart(RBuilder builder) {
    IElementType type = builder.getTokenType();
    return ARGUMENT_STARTS.contains(type) && type != tLBRACK && type != tLPAREN && type != tCOLON3 && type != tEXCLAMATION;
  }

  /** An argument list without brackets; its items take no do-block when it is a command's. */
  public static void parseList(RBuilder builder, boolean noDo, IElementType node) {
    RMarker marker = builder.mark(false);
    Assocs assocs = new Assocs();
    do {
      RMarker item = builder.mark(false);
      int kind = parseItem(builder, noDo);
      if (kind == 0) {
        item.drop();
        builder.error("argument expected");
        break;
      }
      assocs.add(builder, item, kind == 2);
    }
    while (builder.compareAndEat(tCOMMA));
    assocs.close();
    marker.done(node);
  }

  /** Gathers the key-value items that follow one another in an ASSOC_LIST. */
  private static class Assocs {
    private RMarker myStart;
    private RMarker myEnd;

    /** Takes the marker before an item just parsed, and whether it was a key-value pair. */
    void add(RBuilder builder, RMarker item, boolean assoc) {
      if (!assoc) close();
      else if (myStart == null) myStart = item.precede();
      item.drop();
      if (!assoc) return;
      if (myEnd != null) myEnd.drop();
      myEnd = builder.mark(false);
    }

    void close() {
      if (myStart == null) return;
      myStart.doneBefore(ASSOC_LIST, myEnd);
      myEnd.drop();
      myStart = myEnd = null;
    }
  }

  /** ( args ) of a call. */
  public static void parseParenthesized(RBuilder builder) {
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    parseItems(builder, tRPAREN);
    marker.done(CALL_ARGUMENT_LIST);
  }

  /** The items up to the closer, which is matched; line ends may stand between them. */
  public static void parseInBrackets(RBuilder builder, IElementType closer) {
    parseItems(builder, closer);
  }

  /** The key-value items of a list are gathered in an ASSOC_LIST, except in { } that is one. */
  private static void parseItems(RBuilder builder, IElementType closer) {
    builder.startScope(TokenSet.create(closer));
    Assocs assocs = new Assocs();
    while (true) {
      builder.passEOLsAndSemis();
      if (builder.getTokenType() == closer || builder.getTokenType() == null) break;
      RMarker item = builder.mark(false);
      int kind = parseItem(builder, false);
      if (kind == 0) {
        item.drop();
        RMarker error = builder.mark(false);
        while (builder.getTokenType() != null && builder.getTokenType() != tCOMMA && !builder.isScopeEnder(builder.getTokenType())) {
          builder.advanceLexer();
        }
        error.error("argument expected");
      }
      else {
        assocs.add(builder, item, kind == 2 && closer != tRBRACE);
      }
      builder.passEOLsAndSemis();
      if (!builder.compareAndEat(tCOMMA)) break;
    }
    assocs.close();
    builder.finishScope();
    builder.matchIgnoreEOL(closer);
  }

  /** One item: 0 if none, 1 for an argument, 2 for a key-value pair. */
  private static int parseItem(RBuilder builder, boolean noDo) {
    IElementType type = builder.getTokenType();
    RMarker marker = builder.mark(false);
    if (type == tMULT || type == tBIT_AND) {
      builder.advanceLexer();
      if (!EXPR.parseArg(builder, noDo)) builder.error("expression expected");
      marker.done(type == tMULT ? SPLAT : BLOCK_TO_ARGUMENT);
      return 1;
    }
    if (type == Ruby19TokenTypes.tLABEL) {
      builder.advanceLexer();
      if (!EXPR.parseArg(builder, noDo)) builder.error("expression expected");
      marker.done(ASSOC);
      return 2;
    }
    if (!EXPR.parseArg(builder, noDo)) {
      marker.drop();
      return 0;
    }
    if (builder.getTokenType() == tASSOC) {
      builder.advanceLexer();
      if (!EXPR.parseArg(builder, noDo)) builder.error("expression expected");
      marker.done(ASSOC);
      return 2;
    }
    marker.drop();
    return 1;
  }

  /** { |vars| compstmt } or do |vars| compstmt end */
  public static void parseBlock(RBuilder builder) {
    boolean brace = builder.getTokenType() == tLBRACE;
    IElementType closer = brace ? tRBRACE : kEND;
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    IElementType next = builder.getNotEolTokenType();
    if (next == tPIPE || next == tOROP) {
      builder.passEOLsAndSemis();
      parseBlockVariables(builder);
    }
    STATEMENTS.parse(builder, TokenSet.create(closer));
    builder.matchIgnoreEOL(closer);
    marker.done(brace ? BRACE_CODE_BLOCK : DO_CODE_BLOCK);
  }

  /** |a, (b, c), *d, &e; x| or || */
  private static void parseBlockVariables(RBuilder builder) {
    RMarker marker = builder.mark(false);
    if (builder.compareAndEat(tOROP)) {
      marker.done(BLOCK_VARIABLES);
      return;
    }
    builder.advanceLexer();
    DEFINITIONS.parseArgumentsWithout(builder, TokenSet.create(tPIPE, tSEMICOLON));
    if (builder.getTokenType() == tSEMICOLON) {
      RMarker locals = builder.mark(false);
      builder.advanceLexer();
      while (builder.getTokenType() == tIDENTIFIER || builder.getTokenType() == tCOMMA) builder.advanceLexer();
      locals.done(BLOCK_LOCAL_VARIABLES);
    }
    builder.matchIgnoreEOL(tPIPE);
    marker.done(BLOCK_VARIABLES);
  }
}
