/*
 * Parses Ruby's control structures (if/unless with elsif and else, while/until, for-in, case-when
 * and begin) into one node each, from the keyword through its end. parse opens a marker before the
 * keyword and picks a branch by that keyword. Each branch parses its condition with
 * parseCondition, its bodies with STATEMENTS.parse up to a set of stopping tokens, and any
 * trailing else with parseElse. Every branch then shares the same finish: match 'end' and close
 * the marker with the node type the branch chose. Begin blocks hand their body to
 * DEFINITIONS.parseBody for the rescue, else and ensure parts.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * if/unless expr then compstmt (elsif ...)* (else compstmt)? end; while/until expr do compstmt end;
 * for vars in expr do compstmt end; case expr? (when args then compstmt)* (else compstmt)? end;
 * begin bodystmt end.
 */
public class CONTROL implements BNF, RubyElementTypes {
  /**
   * PRIMARY routes a token here when it is in this set, so from there only kBEGIN can reach the
   * final else branch of parse.
   */
  static final TokenSet STARTS = TokenSet.create(kIF, kUNLESS, kWHILE, kUNTIL, kFOR, kCASE, kBEGIN);
  /**
   * Stops an if, unless or elsif body at the next clause or at 'end', without consuming it.
   */
  private static final TokenSet IF_ENDERS = TokenSet.create(kELSIF, kELSE, kEND);

  public static void parse(RBuilder builder) {
    IElementType type = builder.getTokenType();
    // The marker is opened before the keyword is consumed, so the finished node spans the keyword
    // through 'end'.
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    IElementType node;
    if (type == kIF || type == kUNLESS) {
      parseCondition(builder, kTHEN);
      STATEMENTS.parse(builder, IF_ENDERS);
      // Only an if loops over elsif. For an unless, an elsif stays the current token and is left
      // to parseElse and the 'end' match below.
      while (type == kIF && builder.getTokenType() == kELSIF) {
        RMarker elsif = builder.mark(false);
        builder.advanceLexer();
        parseCondition(builder, kTHEN);
        STATEMENTS.parse(builder, IF_ENDERS);
        elsif.done(ELSIF_BLOCK);
      }
      parseElse(builder);
      node = type == kIF ? IF_STATEMENT : UNLESS_STATEMENT;
    }
    else if (type == kWHILE || type == kUNTIL) {
      parseCondition(builder, kDO_COND);
      STATEMENTS.parse(builder, TokenSet.create(kEND));
      node = type == kWHILE ? WHILE_STATEMENT : UNTIL_STATEMENT;
    }
    else if (type == kFOR) {
      RMarker vars = builder.mark(false);
      do {
        // noDo is true, so a 'do' after a variable is not taken as a block attached to it.
        if (!PRIMARY.parse(builder, true)) builder.error("variable expected");
      }
      while (builder.compareAndEat(tCOMMA));
      vars.done(LIST_OF_EXPRESSIONS);
      // The collection after 'in' is parsed like a loop condition, ending at 'do', a line end or a
      // semicolon.
      builder.matchIgnoreEOL(kIN);
      parseCondition(builder, kDO_COND);
      STATEMENTS.parse(builder, TokenSet.create(kEND));
      node = FOR_STATEMENT;
    }
    else if (type == kCASE) {
      // The subject is optional: in "case" followed directly by a line end, no expression is
      // parsed and the first 'when' comes next.
      if (builder.getTokenType() != tEOL && builder.getTokenType() != tSEMICOLON) EXPR.parseExpr(builder, false);
      builder.passEOLsAndSemis();
      while (builder.getTokenType() == kWHEN) {
        RMarker when = builder.mark(false);
        builder.advanceLexer();
        CALL_ARGS.parseList(builder, true, LIST_OF_EXPRESSIONS);
        builder.compareAndEat(kTHEN);
        // A when body stops at the next when, at else or at end, and the loop picks up any further
        // when.
        STATEMENTS.parse(builder, TokenSet.create(kWHEN, kELSE, kEND));
        when.done(WHEN_CASE);
      }
      parseElse(builder);
      node = CASE_STATEMENT;
    }
    else {
      DEFINITIONS.parseBody(builder);
      node = BEGIN_END_BLOCK;
    }
    // This is reached from all branches, so the 'end' is matched and the node closed in one place.
    builder.matchIgnoreEOL(kEND);
    marker.done(node);
  }

  /** The condition, then the word (then or do) or a line end or semicolon before the body. */
  private static void parseCondition(RBuilder builder, IElementType word) {
    if (!EXPR.parseExpr(builder, true)) builder.error("condition expected");
    // The error is given only when neither the word nor a line end or semicolon follows. Otherwise
    // blank lines are skipped and the word is tried again, which accepts "if x" with "then" on the
    // next line, as well as "while x do".
    if (!builder.compareAndEat(word) && builder.getTokenType() != tEOL && builder.getTokenType() != tSEMICOLON) {
      builder.error("'" + word + "' or a new line expected");
    }
    else {
      builder.passEOLsAndSemis();
      builder.compareAndEat(word);
    }
  }

  private static void parseElse(RBuilder builder) {
    // With no else, nothing is consumed and no node is made.
    if (builder.getTokenType() != kELSE) return;
    RMarker elseBlock = builder.mark(false);
    builder.advanceLexer();
    STATEMENTS.parse(builder, TokenSet.create(kEND));
    elseBlock.done(ELSE_BLOCK);
  }
}
