/*
 * Parses string-like literals starting from their begin token: plain and double-quoted strings,
 * command strings, quoted symbols, word lists and regexps, plus heredoc bodies. Content and escape
 * tokens are consumed as they are. A #{...} substitution is parsed as a full statement list, and a
 * short substitution as a primary. parse and parseHeredocValue share parseContents. parseContents
 * returns whether input remains and records through a one-element array whether any substitution
 * was seen. parse uses that flag to choose between STRING_LITERAL and DSTRING_LITERAL.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * Strings, command strings, symbols with quotes, words, regexps and heredoc bodies: their contents
 * and escapes, with #{compstmt} and #@var substitutions nested to any depth.
 */
public class LITERALS implements BNF, RubyElementTypes {
  /**
   * Tokens consumed as-is inside a literal. Invalid escapes are consumed here too, not reported.
   */
  private static final TokenSet CONTENTS = TokenSet.create(tSTRING_CONTENT, tWORDS_CONTENT, tREGEXP_CONTENT,
    tHEREDOC_CONTENT, tESCAPE_SEQUENCE, tINVALID_ESCAPE_SEQUENCE);
  /**
   * Any of these closes a literal, whatever its begin token.
   */
  private static final TokenSet ENDS = TokenSet.create(tSTRING_END, tWORDS_END, tREGEXP_END);

  public static void parse(RBuilder builder) {
    IElementType type = builder.getTokenType();
    RMarker marker = builder.mark(false);
    builder.advanceLexer();
    final boolean[] substituted = {false};
    // The closing token is sought only when input remains. Running out at end of file therefore
    // adds no second error.
    if (parseContents(builder, substituted)) {
      if (ENDS.contains(builder.getTokenType())) builder.advanceLexer();
      else builder.error("end of string expected");
    }
    // For :"a#{b}", the content is first closed as DSTRING_LITERAL and a SYMBOL node is then
    // wrapped around it.
    if (type == tDSYMBOL_BEG) {
      // :"..." is a symbol around a string
      marker.done(substituted[0] ? DSTRING_LITERAL : STRING_LITERAL);
      marker = marker.precede();
    }
    // The begin token picks the node. Plain strings alone are split by whether a substitution was
    // seen.
    marker.done(type == tXSTRING_BEG ? XSTRING_LITERAL : type == tDSYMBOL_BEG ? SYMBOL
      : type == tWORDS_BEG || type == tWORDS_INTERP_BEG ? WORDS : type == tREGEXP_BEG ? REGEXP : substituted[0] ? DSTRING_LITERAL : STRING_LITERAL);
  }

  /** The body of a heredoc, up to and with its end mark. */
  public static void parseHeredocValue(RBuilder builder) {
    RMarker marker = builder.mark(false);
    // The substitution flag is not needed for a heredoc, so a throwaway array is passed.
    parseContents(builder, new boolean[1]);
    builder.compareAndEat(tHEREDOC_END);
    marker.done(HEREDOC_VALUE);
  }

  /** Contents and substitutions (noted in substituted[0]); false if the input ran out. */
  private static boolean parseContents(RBuilder builder, boolean[] substituted) {
    while (true) {
      IElementType type = builder.getTokenType();
      if (CONTENTS.contains(type)) {
        builder.advanceLexer();
      }
      else if (type == tSTRING_DBEG) {
        substituted[0] = true;
        RMarker substitution = builder.mark(false);
        builder.advanceLexer();
        // STATEMENTS can reach PRIMARY and so this class again, which is how substitutions nest to
        // any depth.
        STATEMENTS.parse(builder, TokenSet.create(tSTRING_DEND));
        builder.matchIgnoreEOL(tSTRING_DEND);
        substitution.done(EXPRESSION_SUBSTITUTION);
      }
      else if (type == tSTRING_DVAR) {
        substituted[0] = true;
        RMarker substitution = builder.mark(false);
        builder.advanceLexer();
        // The token after the marker is parsed as a single primary, such as an instance or global
        // variable.
        if (!PRIMARY.parse(builder, false)) builder.error("variable expected");
        substitution.done(EXPRESSION_SUBSTITUTION);
      }
      else {
        // Any other token ends the contents without being consumed. The result is false only at
        // end of input.
        return type != null;
      }
    }
  }
}
