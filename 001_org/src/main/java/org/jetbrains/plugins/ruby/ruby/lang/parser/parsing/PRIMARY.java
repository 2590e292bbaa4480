/*
 * Parses one primary expression, then the chain of .name, ::Name, [index] and block suffixes after
 * it. parse dispatches on the first token. When that token cannot start a primary, it returns
 * false without consuming anything, so EXPR's callers can report the error. For most branches, the
 * marker left after the primary goes to parsePostfix. There each suffix closes the marker over
 * everything before it and precedes it again, building a left-nested chain. Two flags guide this:
 * callable allows a { } or do block to attach, and open notes that the marker already sits before
 * the parsed node. Jumps, redo/retry, defined?, not and definitions return without any suffix
 * chain.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * primary : literal | variable | method call (with or without parentheses) | definition | control
 * structure | ( compstmt ) | [ args ] | { assocs } | -> lambda, followed by any of .name, ::Name,
 * [index], and a { } or do-end block after a call.
 */
public class PRIMARY implements BNF, RubyElementTypes {
  private static final TokenSet PSEUDO_CONSTANTS = TokenSet.create(kNIL, kTRUE, kFALSE, kSELF, k__FILE__, k__LINE__);
  private static final TokenSet STRING_STARTS = TokenSet.create(tSTRING_BEG, tDSTRING_BEG, tXSTRING_BEG, tDSYMBOL_BEG,
    tWORDS_BEG, tWORDS_INTERP_BEG, tREGEXP_BEG);
  /**
   * return, break and next share one branch and differ only in the node type.
   */
  private static final TokenSet JUMPS = TokenSet.create(kRETURN, kBREAK, kNEXT);

  public static boolean parse(RBuilder builder, boolean noDo) {
    RMarker marker = builder.mark(false);
    IElementType type = builder.getTokenType();
    // whether a block may follow what was parsed
    boolean callable = false;
    // whether the marker is still open around what was parsed
    boolean open = false;
    // End of input: nothing is parsed and false tells the caller no primary was found.
    if (type == null) {
      marker.drop();
      return false;
    }
    else if (type == tINTEGER || type == tFLOAT || type == tCHARACTER || type == Ruby19TokenTypes.tONE_CHARACTER_STRING) {
      builder.advanceLexer();
      marker.done(type == tINTEGER ? INTEGER : type == tFLOAT ? FLOAT : CHARACTER);
    }
    else if (STRING_STARTS.contains(type)) {
      // Adjacent plain or double-quoted strings, as in "a" 'b', are grouped into STRINGS. Other
      // literal kinds never gather followers, and a single string gets no STRINGS node.
      RMarker strings = builder.mark(false);
      LITERALS.parse(builder);
      boolean more = false;
      while ((type == tSTRING_BEG || type == tDSTRING_BEG)
             && (builder.getTokenType() == tSTRING_BEG || builder.getTokenType() == tDSTRING_BEG)) {
        LITERALS.parse(builder);
        more = true;
      }
      if (more) strings.done(STRINGS);
      else strings.drop();
      // The outer marker was never closed around the literal, so it already sits before it and
      // needs no precede below.
      open = true;
    }
    else if (type == tSYMBEG) {
      builder.advanceLexer();
      // the name is a method name node, as in def
      RMarker fname = builder.mark(false);
      IElementType name = builder.getTokenType();
      // Any token is accepted as the symbol's name except a line end or semicolon, so operator and
      // keyword symbols such as :+ parse too.
      if (name != null && name != tEOL && name != tSEMICOLON) builder.advanceLexer();
      else builder.error("symbol name expected");
      if ((name == tLBRACK || name == tfLBRACK) && builder.getTokenType() == tRBRACK) builder.advanceLexer();
      // :name= and :[]=
      if (builder.getTokenType() == tASSGN && !builder.isSpaceBefore()) builder.advanceLexer();
      fname.done(FNAME);
      marker.done(SYMBOL);
    }
    else if (type == tHEREDOC_ID) {
      builder.advanceLexer();
      marker.done(HEREDOC_ID);
    }
    else if (type == tIVAR || type == tCVAR || type == tGVAR || type == tNTH_REF || type == tBACK_REF) {
      builder.advanceLexer();
      marker.done(type == tIVAR ? INSTANCE_VARIABLE : type == tCVAR ? CLASS_VARIABLE : type == tGVAR ? GLOBAL
        : type == tNTH_REF ? NTH_REF : BACK_REF);
    }
    else if (PSEUDO_CONSTANTS.contains(type)) {
      builder.advanceLexer();
      marker.done(PSEUDO_CONSTANT);
    }
    else if (type == tIDENTIFIER || type == tFID || type == tCONSTANT) {
      // The name is closed first, then preceded, so a CALL can wrap it together with its
      // arguments.
      builder.advanceLexer();
      marker.done(type == tIDENTIFIER ? IDENTIFIER : type == tFID ? FID : CONSTANT);
      marker = marker.precede();
      callable = open = true;
      // Identifiers may always take command arguments. A constant takes them only when
      // CALL_ARGS.isConstantCommandStart allows. So "puts 1" becomes CALL(IDENTIFIER,
      // CALL_ARGUMENT_LIST), while a bare constant stays a CONSTANT.
      if (parseCallArguments(builder, type != tCONSTANT || CALL_ARGS.isConstantCommandStart(builder))) {
        marker.done(CALL);
        marker = marker.precede();
      }
    }
    else if (type == kSUPER || type == kYIELD) {
      builder.advanceLexer();
      // Both always become nodes, with or without arguments. Only super may then take a block.
      parseCallArguments(builder, true);
      marker.done(type == kSUPER ? CALL : YIELD_STATEMENT);
      marker = marker.precede();
      open = true;
      callable = type == kSUPER;
    }
    else if (JUMPS.contains(type)) {
      builder.advanceLexer();
      // return {} is a hash
      if (builder.getTokenType() == tLBRACE) CALL_ARGS.parseList(builder, true, CALL_ARGUMENT_LIST);
      else parseCallArguments(builder, true);
      // Jumps close at once and return, so suffixes are parsed inside their arguments and never
      // wrap the jump itself.
      marker.done(type == kRETURN ? RETURN_STATEMENT : type == kBREAK ? BREAK_STATEMENT : NEXT_STATEMENT);
      return true;
    }
    else if (type == kREDO || type == kRETRY) {
      builder.advanceLexer();
      marker.done(type == kREDO ? REDO_STATEMENT : RETRY_STATEMENT);
      return true;
    }
    else if (type == kDEFINED) {
      builder.advanceLexer();
      // The operand is one arg, so a following 'and' or 'or' is left to the caller.
      if (!EXPR.parseArg(builder, noDo)) builder.error("expression expected");
      marker.done(DEFINED_STATEMENT);
      return true;
    }
    else if (type == kNOT) {
      builder.advanceLexer();
      if (!EXPR.parseArg(builder, noDo)) builder.error("expression expected");
      marker.done(BOOL_NEGATION);
      return true;
    }
    else if (type == tCOLON3) {
      // ::Name at the start refers from the top level and becomes COLON_REFERENCE.
      builder.advanceLexer();
      parseName(builder);
      marker.done(COLON_REFERENCE);
    }
    else if (type == tLBRACK || type == tfLBRACK) {
      builder.advanceLexer();
      CALL_ARGS.parseInBrackets(builder, tRBRACK);
      marker.done(ARRAY);
    }
    else if (type == tLBRACE) {
      builder.advanceLexer();
      CALL_ARGS.parseInBrackets(builder, tRBRACE);
      marker.done(ASSOC_LIST);
    }
    else if (type == tLPAREN || type == tfLPAREN) {
      builder.advanceLexer();
      // A parenthesized group may hold several statements and line ends up to ')'.
      STATEMENTS.parse(builder, TokenSet.create(tRPAREN));
      builder.matchIgnoreEOL(tRPAREN);
      marker.done(GROUPED_EXPRESSION);
    }
    else if (type == Ruby19TokenTypes.tLAMBDA) {
      builder.advanceLexer();
      // Parameters are either parenthesized or bare identifiers running up to the '{' or 'do' that
      // opens the body.
      if (builder.getTokenType() == tLPAREN || builder.getTokenType() == tfLPAREN) DEFINITIONS.parseArguments(builder);
      else if (builder.getTokenType() == tIDENTIFIER) DEFINITIONS.parseArgumentsWithout(builder, TokenSet.create(tLBRACE, kDO));
      if (builder.getTokenType() == tLBRACE || builder.getTokenType() == kDO) CALL_ARGS.parseBlock(builder);
      else builder.error("lambda body expected");
      marker.done(LAMBDA);
    }
    else if (type == kDEF || type == kCLASS || type == kMODULE) {
      // DEFINITIONS makes its own node, so this marker is dropped, and no suffix chain follows a
      // definition.
      marker.drop();
      DEFINITIONS.parse(builder);
      return true;
    }
    else if (CONTROL.STARTS.contains(type)) {
      CONTROL.parse(builder);
      // Suffixes such as .to_s after 'end' are allowed, but callable is false, so no block
      // attaches to the structure.
      marker = parsePostfix(builder, marker, false, noDo);
      marker.drop();
      return true;
    }
    else {
      marker.drop();
      return false;
    }
    // Branches that closed their node leave the marker closed. A new one is preceded here so that
    // parsePostfix has an open marker before the node.
    if (!open) marker = marker.precede();
    marker = parsePostfix(builder, marker, callable, noDo);
    marker.drop();
    return true;
  }

  /**
   * .name, ::Name, [index] and blocks after what the marker holds; returns the open marker that
   * precedes all of it.
   */
  private static RMarker parsePostfix(RBuilder builder, RMarker marker, boolean callable, boolean noDo) {
    // Each pass handles one suffix. The first token that is not a suffix ends the loop and returns
    // the open marker, which the caller drops.
    while (true) {
      IElementType type = builder.getTokenType();
      // A line end counts as part of the chain only when the lookahead past the line ends reports
      // a dot. Those line ends are consumed and the step is treated as a dot.
      if (type == tEOL && builder.getNotEolTokenType() == tDOT) {
        // a method chain that goes on with .name on the next line (1.9)
        while (builder.getTokenType() == tEOL) builder.advanceLexer();
        type = tDOT;
      }
      if (type == tDOT || type == tCOLON2) {
        builder.advanceLexer();
        boolean constant = builder.getTokenType() == tCONSTANT;
        parseName(builder);
        // Arguments may follow any .name and any lowercase ::name. A ::Const takes them only with
        // a glued '(' after it, so A::B stays COLON_REFERENCE and cannot take a block.
        boolean args = builder.getTokenType() == tfLPAREN || !constant || type == tDOT;
        marker.done(type == tDOT || !constant ? DOT_REFERENCE : COLON_REFERENCE);
        marker = marker.precede();
        callable = args;
        if (args && parseCallArguments(builder, true)) {
          marker.done(CALL);
          marker = marker.precede();
        }
      }
      else if (type == tfLBRACK) {
        builder.advanceLexer();
        CALL_ARGS.parseInBrackets(builder, tRBRACK);
        marker.done(ARRAY_INDEXING);
        marker = marker.precede();
        callable = false;
      }
      else if (callable && (type == tLBRACE || type == kDO && !noDo)) {
        CALL_ARGS.parseBlock(builder);
        marker.done(type == kDO ? DO_BLOCK_CALL : BRACE_BLOCK_CALL);
        marker = marker.precede();
        callable = false;
      }
      else {
        return marker;
      }
    }
  }

  /** A method name after '.', '::' or '::' at the start: a name, a keyword or an operator. */
  private static void parseName(RBuilder builder) {
    IElementType type = builder.getTokenType();
    // In "a.()" there is no name token, so no name node is made.
    if (type == tfLPAREN || type == tLPAREN) return; // a.() in 1.9
    if (type == null || type == tEOL || type == tSEMICOLON) {
      builder.error("name expected");
      return;
    }
    RMarker name = builder.mark(false);
    builder.advanceLexer();
    // Any other token after a dot, such as a keyword or operator, is taken as FID.
    name.done(type == tCONSTANT ? CONSTANT : type == tIDENTIFIER ? IDENTIFIER : FID);
  }

  /**
   * Arguments of a call: in parentheses right after the name, or a command's arguments, which
   * start on the same line with something that can only begin an argument.
   */
  private static boolean parseCallArguments(RBuilder builder, boolean command) {
    // Parentheses count as a call only when glued to the name, as in "foo(1)". "foo (1)" instead
    // falls to the command check below.
    if (builder.getTokenType() == tfLPAREN || builder.getTokenType() == tLPAREN && !builder.isSpaceBefore()) {
      CALL_ARGS.parseParenthesized(builder);
      return true;
    }
    // Without parentheses, arguments are parsed only when allowed and when
    // CALL_ARGS.isCommandArgumentStart accepts the current token. Otherwise nothing is consumed
    // and false is returned.
    if (command && CALL_ARGS.isCommandArgumentStart(builder)) {
      CALL_ARGS.parseList(builder, true, CALL_ARGUMENT_LIST);
      return true;
    }
    return false;
  }
}
