/*
 * Parses a run of statements into one COMPSTMT node. It opens a scope with the caller's closing
 * tokens and loops, passing line ends and semicolons and handing each statement to STMT.parse.
 * Anything that breaks the grammar becomes an error node, and each error consumes at least one
 * token, so the loop always moves forward.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RMarker;

/**
 * compstmt : stmts opt_terms; stmts : stmt (terms stmt)*. Stops before a token that closes an open
 * scope; a statement that cannot start, or tokens left after a statement, become errors.
 */
public class STATEMENTS implements BNF, RubyElementTypes {
  public static void parse(RBuilder builder, TokenSet enders) {
    RMarker marker = builder.mark(false);
    builder.startScope(enders);
    while (true) {
      builder.passEOLsAndSemis();
      IElementType type = builder.getTokenType();
      // Ends on a closer of this scope or of any enclosing one, since isScopeEnder checks every
      // open scope.
      if (type == null || builder.isScopeEnder(type)) break;
      // No statement can start here, so the single current token is wrapped in an error node and
      // the loop goes on.
      if (!STMT.parse(builder)) {
        RMarker error = builder.mark(false);
        builder.advanceLexer();
        error.error("unexpected '" + type + "'");
        continue;
      }
      // Tokens left before the next line end, semicolon, scope closer or end of input are gathered
      // into one error element.
      if (!isTerm(builder)) {
        RMarker error = builder.mark(false);
        while (!isTerm(builder)) builder.advanceLexer();
        error.error("end of statement expected");
      }
    }
    // Pops the scope pushed above, before the node is closed.
    builder.finishScope();
    marker.done(COMPSTMT);
  }

  private static boolean isTerm(RBuilder builder) {
    IElementType type = builder.getTokenType();
    return type == null || type == tEOL || type == tSEMICOLON || builder.isScopeEnder(type);
  }
}
