/*
 * Checks how the SASS lexer classifies lines by joining the type and text of each token into one
 * string and comparing it with an expected listing.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.lexer.Lexer;
import org.jetbrains.plugins.ruby.rails.langs.sass.lexer.SASSLexer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SASSLexerTest {
  /**
   * Drops tokens that are only blanks unless they hold a line break, and strips the break from the
   * text. Each newline then shows as an empty "end of line()" entry, while indents leave no trace.
   */
  private static String tokens(String text) {
    StringBuilder out = new StringBuilder();
    Lexer lexer = new SASSLexer();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      if (!lexer.getTokenText().isBlank() || lexer.getTokenText().contains("\n")) {
        out.append(lexer.getTokenType()).append("(").append(lexer.getTokenText().replace("\n", "")).append(") ");
      }
    }
    return out.toString().trim();
  }

  @Test
  void theFirstCharacterTellsTheKindOfLine() {
    // The first character of a line picks its kind: for example "=big" gives a mixin, "+big" an
    // include, ":color" a left attribute and "color:" a right attribute.
    assertEquals("loud comment(/* a */) end of line() silent comment(// b) end of line() constant(!n) operation(=) number(12px) end of line() "
                 + "directive(@import) identifier(foo) operation(+) string(\".css\") end of line() mixin(=big) end of line() "
                 + "left attribute(:color) hex(#ff0000) end of line() stretched rule(#main p,) end of line() rule(a:hover) end of line() "
                 + "include mixin(+big) end of line() right attribute(color:) hex(#0dc) end of line() &(&) rule(:hover) end of line()",
                 tokens("/* a */\n// b\n!n = 12px\n@import foo + \".css\"\n=big\n  :color #ff0000\n#main p,\na:hover\n  +big\n  color: #0dc\n&:hover\n"));
  }

  @Test
  void indentIsTheBlanksAtTheStartOfALineOnly() {
    Lexer lexer = new SASSLexer();
    StringBuilder out = new StringBuilder();
    // Every token is printed here, blanks included. The space inside "a b" stays within one rule
    // token, while the space and tab at the start of the next line become a single indent token.
    for (lexer.start("a b\n \tc\n"); lexer.getTokenType() != null; lexer.advance()) out.append(lexer.getTokenType()).append("|");
    assertEquals("rule|end of line|indent|rule|end of line|", out.toString());
  }
}
