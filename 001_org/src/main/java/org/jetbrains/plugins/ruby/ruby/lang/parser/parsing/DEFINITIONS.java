package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * class cpath (< superclass)? bodystmt end | class << expr bodystmt end | module cpath bodystmt end |
 * def (singleton .)? fname (( args ) | args term) bodystmt end.
 */
public class DEFINITIONS implements BNF, RubyElementTypes {
  private static final TokenSet BODY_ENDERS = TokenSet.create(kRESCUE, kELSE, kENSURE, kEND);

  public static void parse(RBuilder builder) {
    IElementType type = builder.getTokenType();
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    IElementType node;
    if (type == kDEF) {
      node = parseMethodHead(builder);
    }
    else if (type == kCLASS && builder.getTokenType() == tLSHFT) {
      builder.advanceLexer();
      RMarker object = builder.mark(false);
      if (!EXPR.parseExpr(builder, false)) builder.error("expression expected");
      object.done(CLASS_OBJECT);
      node = OBJECT_CLASS;
    }
    else {
      parseConstantPath(builder, type == kCLASS ? CLASS_NAME : MODULE_NAME);
      if (type == kCLASS && builder.getTokenType() == tLT) {
        RMarker superClass = builder.mark(false);
        builder.advanceLexer();
        if (!EXPR.parseExpr(builder, false)) builder.error("superclass expected");
        superClass.done(SUPER_CLASS);
      }
      node = type == kCLASS ? CLASS : MODULE;
    }
    parseBody(builder);
    builder.matchIgnoreEOL(kEND);
    marker.done(node);
  }

  /** A::B::C or ::A as the name of a class or module. */
  private static void parseConstantPath(RBuilder builder, IElementType node) {
    RMarker marker = builder.mark(false);
    RMarker path = builder.mark(false);
    if (builder.compareAndEat(tCOLON3)) {
      parseToken(builder, CONSTANT);
      path.done(COLON_REFERENCE);
      path = path.precede();
    }
    else {
      parseToken(builder, CONSTANT);
    }
    while (builder.compareAndEat(tCOLON2)) {
      parseToken(builder, CONSTANT);
      path.done(COLON_REFERENCE);
      path = path.precede();
    }
    path.drop();
    marker.done(node);
  }

  private static void parseToken(RBuilder builder, IElementType node) {
    if (builder.getTokenType() != tCONSTANT && node == CONSTANT) {
      builder.error("constant expected");
      return;
    }
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    marker.done(node);
  }

  /** The method's name and arguments; returns METHOD or SINGLETON_METHOD. */
  private static IElementType parseMethodHead(RBuilder builder) {
    IElementType node = METHOD;
    RMarker methodName = builder.mark(false);
    RMarker name = builder.mark(false);
    IElementType type = builder.getTokenType();
    if (type == null || type == tEOL || type == tSEMICOLON) {
      name.drop();
      methodName.drop();
      builder.error("method name expected");
      return node;
    }
    builder.advanceLexer();
    if ((type == tLBRACK || type == tfLBRACK) && builder.compareAndEat(tRBRACK)) {
      // def [] and def []=
      if (builder.getTokenType() == tASSGN && !builder.isSpaceBefore()) builder.advanceLexer();
    }
    if (builder.getTokenType() == tDOT) {
      // def self.name, def obj.name, def Const.name
      name.done(type == kSELF ? PSEUDO_CONSTANT : type == tCONSTANT ? CONSTANT : IDENTIFIER);
      name.precede().done(CLASS_OBJECT);
      builder.advanceLexer();
      methodName.drop();
      methodName = builder.mark(false);
      name = builder.mark(false);
      type = builder.getTokenType();
      if (type != null && type != tEOL) builder.advanceLexer();
      if ((type == tLBRACK || type == tfLBRACK) && builder.getTokenType() == tRBRACK) builder.advanceLexer();
      node = SINGLETON_METHOD;
    }
    // a setter: name=
    if (builder.getTokenType() == tASSGN && !builder.isSpaceBefore()) {
      IElementType next = peekAfterAssign(builder);
      if (next == tfLPAREN || next == tLPAREN) builder.advanceLexer();
    }
    name.done(FNAME);
    methodName.done(METHOD_NAME);
    if (builder.getTokenType() == tLPAREN || builder.getTokenType() == tfLPAREN) {
      parseArguments(builder);
    }
    else { // an empty list for def m with no parameters
      RMarker args = builder.mark(false);
      parseArgumentsWithout(builder, TokenSet.create(tEOL, tSEMICOLON));
      args.done(COMMAND_ARGUMENT_LIST);
    }
    return node;
  }

  private static IElementType peekAfterAssign(RBuilder builder) {
    RMarker probe = builder.mark(false);
    builder.advanceLexer();
    IElementType next = builder.getTokenType();
    probe.rollbackTo();
    return next;
  }

  /** ( args ) of a definition or a lambda. */
  public static void parseArguments(RBuilder builder) {
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    parseArgumentsWithout(builder, TokenSet.create(tRPAREN));
    builder.matchIgnoreEOL(tRPAREN);
    marker.done(FUNCTION_ARGUMENT_LIST);
  }

  /** a, b = 1, *c, &d, (e, f) up to one of the enders (not consumed). */
  public static void parseArgumentsWithout(RBuilder builder, TokenSet enders) {
    do {
      while (builder.getTokenType() == tEOL && !enders.contains(tEOL)) builder.advanceLexer();
      IElementType type = builder.getTokenType();
      if (type == null || enders.contains(type)) return;
      RMarker marker = builder.mark(false);
      if (type == tMULT || type == tBIT_AND) {
        builder.advanceLexer();
        if (builder.getTokenType() == tIDENTIFIER) {
          RMarker name = builder.mark(false);
          builder.advanceLexer();
          name.done(IDENTIFIER);
        }
        marker.done(type == tMULT ? ARRAY_ARGUMENT : BLOCK_ARGUMENT);
      }
      else if (type == tLPAREN || type == tfLPAREN) {
        builder.advanceLexer();
        parseArgumentsWithout(builder, TokenSet.create(tRPAREN));
        builder.matchIgnoreEOL(tRPAREN);
        marker.done(MLHS);
      }
      else if (type == tIDENTIFIER || type == Ruby19TokenTypes.tLABEL) {
        RMarker name = builder.mark(false);
        builder.advanceLexer();
        if (type == tIDENTIFIER) name.done(IDENTIFIER); else name.drop();
        if (type == Ruby19TokenTypes.tLABEL || builder.compareAndEat(tASSGN)) {
          if (!enders.contains(builder.getTokenType()) && builder.getTokenType() != tCOMMA
              && !(enders.contains(tPIPE) ? PRIMARY.parse(builder, false) : EXPR.parseArg(builder, false))) {
            builder.error("default value expected");
          }
          marker.done(PREDEFINED_ARGUMENT);
        }
        else {
          marker.done(ARGUMENT);
        }
      }
      else if (type == tCONSTANT || type == tIVAR || type == tGVAR || type == tCVAR) {
        // not allowed as parameters, which the annotator reports
        PRIMARY.parse(builder, false);
        marker.done(ARGUMENT);
      }
      else {
        builder.advanceLexer();
        marker.error("argument expected");
      }
    }
    while (builder.compareAndEat(tCOMMA));
  }

  /** bodystmt : compstmt (rescue ...)* (else compstmt)? (ensure compstmt)? */
  public static void parseBody(RBuilder builder) {
    RMarker marker = builder.mark(false);
    STATEMENTS.parse(builder, BODY_ENDERS);
    while (builder.getTokenType() == kRESCUE) {
      RMarker rescue = builder.mark(false);
      builder.advanceLexer();
      if (builder.getTokenType() != tEOL && builder.getTokenType() != kTHEN && builder.getTokenType() != tSEMICOLON
          && builder.getTokenType() != tASSOC) {
        RMarker classes = builder.mark(false);
        do {
          if (!EXPR.parseArg(builder, false)) builder.error("exception class expected");
        }
        while (builder.compareAndEat(tCOMMA));
        classes.done(LIST_OF_EXPRESSIONS);
      }
      if (builder.compareAndEat(tASSOC) && !PRIMARY.parse(builder, false)) builder.error("variable expected");
      builder.compareAndEat(kTHEN);
      STATEMENTS.parse(builder, BODY_ENDERS);
      rescue.done(RESCUE_BLOCK);
    }
    if (builder.getTokenType() == kELSE) {
      RMarker elseBlock = builder.mark(false);
      builder.advanceLexer();
      STATEMENTS.parse(builder, BODY_ENDERS);
      elseBlock.done(ELSE_BLOCK);
    }
    if (builder.getTokenType() == kENSURE) {
      RMarker ensure = builder.mark(false);
      builder.advanceLexer();
      STATEMENTS.parse(builder, TokenSet.create(kEND));
      ensure.done(ENSURE_BLOCK);
    }
    marker.done(BODY_STATEMENT);
  }
}
