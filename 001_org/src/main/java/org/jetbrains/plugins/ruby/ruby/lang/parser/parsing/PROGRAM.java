package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;

/**
 * program : compstmt. Closers with nothing to close ('end', '}', ...) are reported and passed, so
 * that every token ends up in the tree.
 */
public class PROGRAM implements BNF, RubyElementTypes {
  public static void parse(RBuilder builder) {
    STATEMENTS.parse(builder, TokenSet.EMPTY);
    while (builder.getTokenType() != null) {
      builder.error("unexpected '" + builder.getTokenType() + "'");
      builder.advanceLexer();
      STATEMENTS.parse(builder, TokenSet.EMPTY);
    }
  }
}
