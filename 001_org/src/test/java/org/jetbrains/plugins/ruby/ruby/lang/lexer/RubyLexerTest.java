/*
 * Checks the Ruby lexer by running it over short texts and comparing the tokens it yields, each
 * written as type and text, with an expected list. The lex helper asserts along the way that every
 * token starts where the previous one ended and that the last one ends at the end of the text, so
 * a gap or an overlap fails before the lists are compared. The cases cover interpolation,
 * heredocs, slash as division or regexp, keywords versus modifiers, and syntax read only at the
 * 1.9 level.
 */
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.*;

class RubyLexerTest {
  /** The tokens other than spaces, as "type text"; the tokens must cover the text without gaps. */
  private static List<String> lex(String text, LanguageLevel level) {
    RubyLexer lexer = new RubyLexer(level);
    List<String> tokens = new ArrayList<String>();
    // end is the previous token's end offset; starting it at 0 makes the first token's start be
    // checked against the start of the text.
    int end = 0;
    // A null token type marks the end of input, so the loop stops there.
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      assertEquals(end, lexer.getTokenStart());
      end = lexer.getTokenEnd();
      // Whitespace tokens are still checked for gaps above but kept out of the list; newlines
      // still show up because they lex as tEOL.
      if (lexer.getTokenType() != tWHITE_SPACE) tokens.add(lexer.getTokenType() + " " + lexer.getTokenText());
    }
    // Without this, a lexer that stopped early would pass whenever the tokens it did produce
    // matched.
    assertEquals(text.length(), end);
    return tokens;
  }

  private static String t(IElementType type, String text) {
    return type + " " + text;
  }

  @Test
  void lexesASmallFile() {
    assertEquals(List.of(t(kDEF, "def"), t(tIDENTIFIER, "greet"), t(tfLPAREN, "("), t(tIDENTIFIER, "name"), t(tRPAREN, ")"), t(tEOL, "\n"),
                         t(tIDENTIFIER, "puts"), t(tDSTRING_BEG, "\""), t(tSTRING_CONTENT, "Hi "), t(tSTRING_DBEG, "#{"), t(tIDENTIFIER, "name"),
                         t(tSTRING_DEND, "}"), t(tSTRING_END, "\""), t(kIF_MODIFIER, "if"), t(tIDENTIFIER, "name"), t(TLINE_COMMENT, "# hi"), t(tEOL, "\n"),
                         t(kEND, "end")),
                 lex("def greet(name)\n  puts \"Hi #{name}\" if name # hi\nend", LanguageLevel.RUBY18));
  }

  @Test
  void heredocBodiesFollowTheLineThatOpensThem() {
    // Both heredoc ids are lexed before either body, and the bodies follow the newline in the
    // order of their ids. The <<- body ends at the indented EOS, so the later " EOS" line falls in
    // the quoted RAW body as content, and #{z} there stays plain content, unlike #{y}.
    assertEquals(List.of(t(tIDENTIFIER, "x"), t(tASSGN, "="), t(tHEREDOC_ID, "<<-EOS"), t(tPLUS, "+"), t(tHEREDOC_ID, "<<'RAW'"), t(tEOL, "\n"),
                         t(tHEREDOC_CONTENT, " a "), t(tSTRING_DBEG, "#{"), t(tIDENTIFIER, "y"), t(tSTRING_DEND, "}"), t(tHEREDOC_CONTENT, "\n"),
                         t(tHEREDOC_END, "EOS"), t(tHEREDOC_CONTENT, " EOS\n"), t(tHEREDOC_CONTENT, "#{z}\n"),
                         t(tHEREDOC_END, "RAW"), t(tIDENTIFIER, "w")),
                 lex("x = <<-EOS + <<'RAW'\n a #{y}\n  EOS\n EOS\n#{z}\nRAW\nw", LanguageLevel.RUBY18));
  }

  @Test
  void interpolationNestsAndEndsAtItsOwnBrace() {
    // Only the brace that balances a #{ becomes tSTRING_DEND; the inner { } pair lexes as ordinary
    // braces. \x41 is a whole hex escape, while \x followed by g, not a hex digit, is invalid and
    // g stays content.
    assertEquals(List.of(t(tDSTRING_BEG, "\""), t(tSTRING_DBEG, "#{"), t(tDSTRING_BEG, "\""), t(tSTRING_DBEG, "#{"), t(tLBRACE, "{"),
                         t(tRBRACE, "}"), t(tSTRING_DEND, "}"), t(tSTRING_END, "\""), t(tSTRING_DEND, "}"), t(tESCAPE_SEQUENCE, "\\x41"),
                         t(tINVALID_ESCAPE_SEQUENCE, "\\x"), t(tSTRING_CONTENT, "g"), t(tSTRING_END, "\"")),
                 lex("\"#{\"#{{ }}\"}\\x41\\xg\"", LanguageLevel.RUBY18));
  }

  @Test
  void slashDividesAfterAValueAndStartsARegexpElsewhere() {
    // After the value a, and after the ) closing f(...), a slash divides; after puts and a space,
    // or at the start of a line, it opens a regexp. The escaped slash stays content and the
    // trailing i belongs to the closing token.
    assertEquals(List.of(t(tIDENTIFIER, "a"), t(tDIV, "/"), t(tIDENTIFIER, "b"), t(tDIV, "/"), t(tINTEGER, "2"), t(tEOL, "\n"),
                         t(tIDENTIFIER, "puts"), t(tREGEXP_BEG, "/"), t(tREGEXP_CONTENT, "b\\/"), t(tREGEXP_END, "/i"), t(tEOL, "\n"),
                         t(tIDENTIFIER, "f"), t(tfLPAREN, "("), t(tREGEXP_BEG, "%r{"), t(tREGEXP_CONTENT, "x"), t(tREGEXP_END, "}"), t(tRPAREN, ")"),
                         t(tDIV, "/"), t(tINTEGER, "2"), t(tEOL, "\n"), t(tREGEXP_BEG, "/"), t(tREGEXP_CONTENT, "c"), t(tREGEXP_END, "/")),
                 lex("a / b / 2\nputs /b\\//i\nf(%r{x}) /2\n\n/c/", LanguageLevel.RUBY18));
  }

  @Test
  void keywordsThatNeedAnEndAreToldFromModifiers() {
    assertEquals(List.of(t(kWHILE, "while"), t(tIDENTIFIER, "x"), t(kDO_COND, "do"), t(tEOL, "\n"), t(tIDENTIFIER, "loop"), t(kDO, "do"),
                         t(kEND, "end"), t(kUNLESS_MODIFIER, "unless"), t(tIDENTIFIER, "y"), t(tEOL, "\n"), t(kRETURN, "return"),
                         t(kIF_MODIFIER, "if"), t(tIDENTIFIER, "z"), t(tEOL, "\n"), t(kEND, "end")),
                 lex("while x do\nloop do end unless y\nreturn if z\nend", LanguageLevel.RUBY18));
  }

  @Test
  void ruby19SyntaxIsReadOnlyAtThe19Level() {
    final String text = "f ->(x) { ?a }, a: \"\\u00e9\"";
    assertEquals(List.of(t(tIDENTIFIER, "f"), t(Ruby19TokenTypes.tLAMBDA, "->"), t(tLPAREN, "("), t(tIDENTIFIER, "x"), t(tRPAREN, ")"),
                         t(tLBRACE, "{"), t(Ruby19TokenTypes.tONE_CHARACTER_STRING, "?a"), t(tRBRACE, "}"), t(tCOMMA, ","),
                         t(Ruby19TokenTypes.tLABEL, "a:"), t(tDSTRING_BEG, "\""), t(tESCAPE_SEQUENCE, "\\u00e9"), t(tSTRING_END, "\"")),
                 lex(text, LanguageLevel.RUBY19));
    assertEquals(List.of(t(tIDENTIFIER, "f"), t(tMINUS, "-"), t(tGT, ">"), t(tLPAREN, "("), t(tIDENTIFIER, "x"), t(tRPAREN, ")"),
                         t(tLBRACE, "{"), t(tCHARACTER, "?a"), t(tRBRACE, "}"), t(tCOMMA, ","),
                         t(tIDENTIFIER, "a"), t(tCOLON, ":"), t(tDSTRING_BEG, "\""), t(tESCAPE_SEQUENCE, "\\u"), t(tSTRING_CONTENT, "00e9"), t(tSTRING_END, "\"")),
                 lex(text, LanguageLevel.RUBY18));
  }
}
