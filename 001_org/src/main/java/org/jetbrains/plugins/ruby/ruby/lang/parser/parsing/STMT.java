/*
 * Parses one statement and reports whether one could start. Alias, undef and BEGIN/END forms are
 * handled here; anything else goes through parseExpressionStatement. Each modifier after a
 * statement wraps the node built so far, because precede gives a marker that starts where the
 * statement starts. So "a if b while c" becomes WHILE_MOD around IF_MOD around a.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * stmt : alias | undef | BEGIN { compstmt } | END { compstmt } | mlhs '=' mrhs | expr,
 * each followed by any number of modifiers (if, unless, while, until, rescue).
 */
public class STMT implements BNF, RubyElementTypes {
  public static boolean parse(RBuilder builder) {
    RMarker marker = builder.mark(false);
    IElementType type = builder.getTokenType();
    if (type == kALIAS) {
      builder.advanceLexer();
      parseName(builder);
      parseName(builder);
      marker.done(ALIAS_STATEMENT);
      // The new marker starts before the alias node, so a following modifier can enclose it; the
      // last such marker is dropped below.
      marker = marker.precede();
    }
    else if (type == kUNDEF) {
      builder.advanceLexer();
      do {
        parseName(builder);
      }
      while (builder.compareAndEat(tCOMMA));
      marker.done(UNDEF_STATEMENT);
      marker = marker.precede();
    }
    else if (type == klBEGIN || type == klEND) {
      builder.advanceLexer();
      builder.matchIgnoreEOL(tLBRACE);
      // The body stops before '}', which matchIgnoreEOL then consumes; a missing brace is only
      // reported.
      STATEMENTS.parse(builder, TokenSet.create(tRBRACE));
      builder.matchIgnoreEOL(tRBRACE);
      marker.done(type == klBEGIN ? BEGIN_BLOCK_STATEMENT : END_BLOCK_STATEMENT);
      marker = marker.precede();
    }
    else if (!parseExpressionStatement(builder)) {
      // The marker is dropped so no empty node is left; false makes STATEMENTS report the token.
      marker.drop();
      return false;
    }
    while (true) {
      type = builder.getTokenType();
      IElementType node = type == kIF_MODIFIER ? IF_MOD_STATEMENT : type == kUNLESS_MODIFIER ? UNLESS_MOD_STATEMENT
        : type == kWHILE_MODIFIER ? WHILE_MOD_STATEMENT : type == kUNTIL_MODIFIER ? UNTIL_MOD_STATEMENT
        : type == kRESCUE_MODIFIER ? RESCUE_MOD_STATEMENT : null;
      if (node == null) break;
      // Line ends after the modifier keyword are passed, so the condition may sit on the next
      // line.
      builder.advanceLexer();
      while (builder.getTokenType() == tEOL) builder.advanceLexer();
      // A missing condition is reported, yet the modifier node is still built.
      if (!EXPR.parseExpr(builder, false)) builder.error("expression expected");
      marker.done(node);
      marker = marker.precede();
    }
    // The marker made after the last node wraps nothing and is dropped.
    marker.drop();
    return true;
  }

  /** An expression, or a multiple assignment: mlhs '=' args. */
  private static boolean parseExpressionStatement(RBuilder builder) {
    RMarker marker = builder.mark(false);
    // A leading '*' can only begin a left-hand side such as *a = b, so it is read as a splat.
    boolean splat = builder.getTokenType() == tMULT;
    if (!(splat ? parseSplat(builder) : EXPR.parseExpr(builder, false))) {
      marker.drop();
      return false;
    }
    // Only a comma, or '=' after a splat, means a multiple assignment; otherwise the parsed
    // expression stands.
    if (builder.getTokenType() != tCOMMA && !(splat && builder.getTokenType() == tASSGN)) {
      marker.drop();
      return true;
    }
    // a comma after the first expression: a, b = c or a = b, c; read again as a left-hand side
    marker.rollbackTo();
    marker = builder.mark(false);
    if (!(splat ? parseSplat(builder) : PRIMARY.parse(builder, false))) builder.error("variable expected");
    // For "a = b, c": target a, then '=', then the list "b, c", all in one ASSIGNMENT_EXPRESSION.
    if (!splat && builder.compareAndEat(tASSGN)) {
      CALL_ARGS.parseList(builder, false, LIST_OF_EXPRESSIONS);
      marker.done(ASSIGNMENT_EXPRESSION);
      return true;
    }
    while (builder.compareAndEat(tCOMMA)) {
      // A comma right before '=' (a, = b) ends the target list without an error.
      if (builder.getTokenType() == tASSGN) break;
      if (!(builder.getTokenType() == tMULT ? parseSplat(builder) : PRIMARY.parse(builder, false))) {
        builder.error("variable expected");
      }
    }
    marker.done(MLHS);
    // The assignment node starts where MLHS starts, so it holds both sides.
    RMarker assignment = marker.precede();
    if (builder.compareAndEat(tASSGN)) CALL_ARGS.parseList(builder, false, LIST_OF_EXPRESSIONS);
    else builder.error("'=' expected");
    assignment.done(MULTIPLE_ASSIGNMENT);
    return true;
  }

  /**
   * Consumes the '*' and one primary into a SPLAT node; the result of PRIMARY.parse is ignored and
   * true is returned.
   */
  private static boolean parseSplat(RBuilder builder) {
    RMarker splat = builder.mark(false);
    builder.advanceLexer();
    PRIMARY.parse(builder, false);
    splat.done(SPLAT);
    return true;
  }

  /** A name for alias or undef: a symbol, a global, or a method name. */
  static void parseName(RBuilder builder) {
    // Symbols and global-style names go to PRIMARY. Any other token except a line end, semicolon
    // or comma is taken as a bare name.
    IElementType type = builder.getTokenType();
    if (type == tSYMBEG || type == tDSYMBOL_BEG) {
      PRIMARY.parse(builder, false);
    }
    else if (type == tGVAR || type == tBACK_REF || type == tNTH_REF) {
      PRIMARY.parse(builder, false);
    }
    else if (type != null && type != tEOL && type != tSEMICOLON && type != tCOMMA) {
      RMarker name = builder.mark(false);
      builder.advanceLexer();
      // "[" followed by "]" forms one name, as in alias [] fetch.
      if ((type == tLBRACK || type == tfLBRACK) && builder.getTokenType() == tRBRACK) builder.advanceLexer();
      // An '=' directly after the name, with no space, makes a setter name such as name=.
      if (builder.getTokenType() == tASSGN && !builder.isSpaceBefore()) builder.advanceLexer();
      name.done(type == tCONSTANT ? CONSTANT : type == tIDENTIFIER ? IDENTIFIER : FID);
    }
    else {
      builder.error("method name expected");
    }
  }
}
