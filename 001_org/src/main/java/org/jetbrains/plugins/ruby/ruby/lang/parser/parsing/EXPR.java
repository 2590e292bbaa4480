/*
 * Parses expressions by a chain of methods, one per precedence tier, each calling the next tighter
 * one. The chain runs parseExpr, parseNotExpr, parseArg, parseTernary, parseBinary over its ten
 * levels, parseUnary, parsePower and then PRIMARY.parse. Each method returns false, having
 * consumed nothing, when no operand starts at the current token, so the caller can report its own
 * error. Once an operator is consumed, a missing right operand is reported here and the node is
 * still closed. Left-associative chains close a marker over what has been parsed and then precede
 * it, so each operator wraps all that came before.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * Expressions by precedence, lowest first: and/or, not, assignment (right), ?: (right), .. ...,
 * ||, &&, <=> == === != =~ !~, < <= > >=, | ^, &, << >>, + -, * / %, unary -, ** (right), ! ~ +.
 * noDo is set inside command arguments, where a 'do' belongs to the command and not to them.
 */
public class EXPR implements BNF, RubyElementTypes {
  /**
   * Index 0 is the loosest level. parseBinary at level i parses its operands at level i + 1, and
   * past the last level it moves to unary operators.
   */
  private static final TokenSet[] LEVELS = {
    TokenSet.create(tDOT2, tDOT3),
    TokenSet.create(tOROP),
    TokenSet.create(tANDOP),
    TokenSet.create(tCMP, tEQ, tEQQ, tNEQ, tMATCH, tNMATCH),
    TokenSet.create(tLT, tLEQ, tGT, tGEQ),
    TokenSet.create(tPIPE, tXOR),
    TokenSet.create(tBIT_AND),
    TokenSet.create(tLSHFT, tRSHFT),
    TokenSet.create(tPLUS, tMINUS),
    TokenSet.create(tMULT, tDIV, tMOD)};
  /**
   * Parallel to LEVELS, with one node type per level, so both arrays need the same length. Here
   * each has ten entries.
   */
  private static final IElementType[] NODES = {RANGE_EXPRESSION, BOOL_BINARY_EXPRESSION, BOOL_BINARY_EXPRESSION,
    BOOL_BINARY_EXPRESSION, BOOL_BINARY_EXPRESSION, BIT_EXPRESSION, BIT_EXPRESSION, SHIFT_EXPRESSION,
    MATH_BINARY_EXPRESSION, MATH_BINARY_EXPRESSION};

  /** expr : not_expr ((and | or) not_expr)* */
  public static boolean parseExpr(RBuilder builder, boolean noDo) {
    // In "a and b or c", the marker closes over "a and b", then precedes it and closes again,
    // giving BOOL(BOOL(a and b) or c).
    RMarker marker = builder.mark(false);
    if (!parseNotExpr(builder, noDo)) {
      marker.drop();
      return false;
    }
    while (builder.getTokenType() == kAND || builder.getTokenType() == kOR) {
      builder.advanceLexer();
      while (builder.getTokenType() == tEOL) builder.advanceLexer();
      // Line ends after 'and' or 'or' are skipped beforehand, so an operand may start on the next
      // line.
      if (!parseNotExpr(builder, noDo)) builder.error("expression expected");
      marker.done(BOOL_BINARY_EXPRESSION);
      marker = marker.precede();
    }
    marker.drop();
    return true;
  }

  private static boolean parseNotExpr(RBuilder builder, boolean noDo) {
    // The recursion lets 'not' repeat, as in "not not x", with one BOOL_NEGATION per keyword.
    if (builder.getTokenType() != kNOT) return parseArg(builder, noDo);
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    if (!parseNotExpr(builder, noDo)) builder.error("expression expected");
    marker.done(BOOL_NEGATION);
    return true;
  }

  /** arg : ternary ((= | op=) arg)? */
  public static boolean parseArg(RBuilder builder, boolean noDo) {
    RMarker marker = builder.mark(false);
    if (!parseTernary(builder, noDo)) {
      marker.drop();
      return false;
    }
    IElementType type = builder.getTokenType();
    // The right side recurses into parseArg, so "a = b = 1" nests as a = (b = 1). The left side is
    // whatever parseTernary returned.
    if (type == tASSGN || type == tOP_ASGN) {
      builder.advanceLexer();
      // "a = *b" wraps the splatted value in SPLAT.
      if (builder.getTokenType() == tMULT) {
        // a = *b
        RMarker splat = builder.mark(false);
        builder.advanceLexer();
        if (!parseArg(builder, noDo)) builder.error("expression expected");
        splat.done(SPLAT);
      }
      else if (!parseArg(builder, noDo)) {
        builder.error("expression expected");
      }
      marker.done(type == tASSGN ? ASSIGNMENT_EXPRESSION : SELF_ASSIGNMENT_EXPRESSION);
    }
    else {
      marker.drop();
    }
    return true;
  }

  private static boolean parseTernary(RBuilder builder, boolean noDo) {
    RMarker marker = builder.mark(false);
    if (!parseBinary(builder, 0, noDo)) {
      marker.drop();
      return false;
    }
    if (builder.getTokenType() != tQUESTION) {
      marker.drop();
      return true;
    }
    builder.advanceLexer();
    // Both branches go through parseArg, so "a ? b : c ? d : e" nests to the right and a branch
    // may hold an assignment.
    if (!parseArg(builder, noDo)) builder.error("expression expected");
    builder.matchIgnoreEOL(tCOLON);
    if (!parseArg(builder, noDo)) builder.error("expression expected");
    marker.done(TERNARY_EXPRESSION);
    return true;
  }

  private static boolean parseBinary(RBuilder builder, int level, boolean noDo) {
    // Past the last level, parsing falls through to the prefix operators.
    if (level == LEVELS.length) return parseUnary(builder, noDo);
    RMarker marker = builder.mark(false);
    if (!parseBinary(builder, level + 1, noDo)) {
      marker.drop();
      return false;
    }
    IElementType type;
    // The token is kept in type so that the node choice below can tell =~ and !~ apart from the
    // other operators at their level.
    while (LEVELS[level].contains(type = builder.getTokenType())) {
      builder.advanceLexer();
      if (!parseBinary(builder, level + 1, noDo)) builder.error("expression expected");
      // =~ and !~ become BOOL_MATCHING. Every other operator gets its level's node type.
      marker.done(type == tMATCH || type == tNMATCH ? BOOL_MATCHING : NODES[level]);
      marker = marker.precede();
      // ranges and comparisons do not chain
      if (level == 0) break;
    }
    marker.drop();
    return true;
  }

  /** ! ~ + - as prefixes; '-' binds looser than '**', the others tighter. */
  private static boolean parseUnary(RBuilder builder, boolean noDo) {
    IElementType type = builder.getTokenType();
    // The operand recurses through parseUnary, so prefixes can stack, as in "!!x". In "-2 ** 2"
    // the operand is "2 ** 2", giving -(2 ** 2).
    if (type != tMINUS && type != tEXCLAMATION && type != tTILDE && type != tPLUS) return parsePower(builder, noDo);
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    if (!parseUnary(builder, noDo)) builder.error("expression expected");
    marker.done(type == tEXCLAMATION ? BOOL_NEGATION : UNARY_EXPRESSION);
    return true;
  }

  private static boolean parsePower(RBuilder builder, boolean noDo) {
    RMarker marker = builder.mark(false);
    if (!PRIMARY.parse(builder, noDo)) {
      marker.drop();
      return false;
    }
    // The right operand goes through parseUnary, which reaches parsePower again. So "2 ** 3 ** 2"
    // groups as 2 ** (3 ** 2), and "2 ** -1" is accepted.
    if (builder.getTokenType() == tPOW) {
      builder.advanceLexer();
      if (!parseUnary(builder, noDo)) builder.error("expression expected");
      marker.done(MATH_BINARY_EXPRESSION);
    }
    else {
      marker.drop();
    }
    return true;
  }
}
