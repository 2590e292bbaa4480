/*
 * Checks the Ruby parser at the 1.9 level by feeding short texts through the platform's PSI
 * builder and comparing a compact rendering of the tree with an expected string. parse asserts
 * that the tree's text equals the input, so no token is lost even on errors. nodes then prints
 * composite node types, with their children in parentheses, and skips leaf tokens. stmt strips the
 * outer COMPSTMT from one-statement texts. The cases cover command calls, block binding,
 * modifiers, heredocs and error recovery.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RubyParserTest {
  /** The tree's nodes as TYPE(children), tokens left out; the tree must hold the whole text. */
  private static String parse(String text) {
    // Whitespace, line continuations and comments are handed to the builder as tokens to skip, so
    // the parser does not see them, yet the text check below shows they stay in the tree.
    PsiBuilderImpl builder = new PsiBuilderImpl(null, new RubyLexer(LanguageLevel.RUBY19),
      TokenSet.create(BNF.tWHITE_SPACE, BNF.tLINE_CONTINUATION), BNF.tCOMMENTS, text);
    ASTNode root = new RubyParser(LanguageLevel.RUBY19).parse(new IElementType("FILE", RubyLanguage.INSTANCE), builder);
    assertEquals(text, root.getText());
    return nodes(root.getFirstChildNode());
  }

  private static String nodes(ASTNode node) {
    StringBuilder sb = new StringBuilder();
    for (; node != null; node = node.getTreeNext()) {
      // Leaves are tokens, so only composite nodes are printed; a node with no composite children
      // prints without parentheses, as BRACE_CODE_BLOCK(COMPSTMT) shows.
      if (node instanceof LeafElement) continue;
      if (sb.length() > 0) sb.append(' ');
      sb.append(node.getElementType());
      String children = nodes(node.getFirstChildNode());
      if (!children.isEmpty()) sb.append('(').append(children).append(')');
    }
    return sb.toString();
  }

  @Test
  void parsesASmallFile() {
    assertEquals("COMPSTMT(CLASS(CLASS_NAME(CONSTANT) SUPER_CLASS(CONSTANT) BODY_STATEMENT(COMPSTMT("
                 + "CALL(IDENTIFIER CALL_ARGUMENT_LIST(SYMBOL(FNAME))) "
                 + "METHOD(METHOD_NAME(FNAME) FUNCTION_ARGUMENT_LIST(ARGUMENT(IDENTIFIER) PREDEFINED_ARGUMENT(IDENTIFIER INTEGER)) BODY_STATEMENT(COMPSTMT("
                 + "ASSIGNMENT_EXPRESSION(INSTANCE_VARIABLE MATH_BINARY_EXPRESSION(IDENTIFIER MATH_BINARY_EXPRESSION(IDENTIFIER INTEGER))))))))))",
                 parse("class Point < Base\n  attr_reader :x\n  def initialize(x, y = 0)\n    @x = x + y * 2 # sum\n  end\nend\n"));
  }
  /** The statements of a one-line text, without the COMPSTMT around them. */
  private static String stmt(String text) {
    String tree = parse(text);
    // Cuts the nine characters of "COMPSTMT(" and the final ")", so COMPSTMT(CALL(X)) gives
    // CALL(X); this assumes one top-level COMPSTMT.
    return tree.substring("COMPSTMT(".length(), tree.length() - 1);
  }

  @Test
  void commandCallsWithoutParentheses() {
    assertEquals("CALL(IDENTIFIER CALL_ARGUMENT_LIST(IDENTIFIER ASSOC_LIST(ASSOC(SYMBOL(FNAME) INTEGER) ASSOC(INTEGER)) BLOCK_TO_ARGUMENT(IDENTIFIER)))",
                 stmt("puts a, :k => 1, j: 2, &b"));
    // A space before - or [ with none after makes an argument: foo -1 and foo [1] are calls, while
    // foo - 1 is subtraction and foo[1] is indexing.
    assertEquals("CALL(IDENTIFIER CALL_ARGUMENT_LIST(UNARY_EXPRESSION(INTEGER)))", stmt("foo -1"));
    assertEquals("MATH_BINARY_EXPRESSION(IDENTIFIER INTEGER)", stmt("foo - 1"));
    assertEquals("CALL(IDENTIFIER CALL_ARGUMENT_LIST(ARRAY(INTEGER)))", stmt("foo [1]"));
    assertEquals("ARRAY_INDEXING(IDENTIFIER INTEGER)", stmt("foo[1]"));
    assertEquals("CALL(DOT_REFERENCE(CONSTANT IDENTIFIER) CALL_ARGUMENT_LIST(CALL(IDENTIFIER CALL_ARGUMENT_LIST(SPLAT(IDENTIFIER)))))",
                 stmt("A.b c *d"));
    assertEquals("YIELD_STATEMENT(CALL_ARGUMENT_LIST(IDENTIFIER SYMBOL(DSTRING_LITERAL(EXPRESSION_SUBSTITUTION(COMPSTMT(IDENTIFIER))))))", stmt("yield(a, :\"s#{b}\")"));
    // After return, {} is read as an empty hash argument, not a block.
    assertEquals("RETURN_STATEMENT(CALL_ARGUMENT_LIST(ASSOC_LIST))", stmt("return {}"));
    assertEquals("ASSIGNMENT_EXPRESSION(IDENTIFIER LIST_OF_EXPRESSIONS(INTEGER SPLAT(IDENTIFIER)))", stmt("a = 1, *b"));
    assertEquals("MULTIPLE_ASSIGNMENT(MLHS(IDENTIFIER SPLAT(DOT_REFERENCE(IDENTIFIER IDENTIFIER))) LIST_OF_EXPRESSIONS(IDENTIFIER))", stmt("a, *b.c = d"));
  }

  @Test
  void doBindsToTheCommandAndBracesToTheNearestCall() {
    // A do block binds to the outer command foo, while braces bind to the nearest call, a.b, which
    // then becomes foo's argument.
    assertEquals("DO_BLOCK_CALL(CALL(IDENTIFIER CALL_ARGUMENT_LIST(DOT_REFERENCE(IDENTIFIER IDENTIFIER))) DO_CODE_BLOCK(BLOCK_VARIABLES(ARGUMENT(IDENTIFIER)) COMPSTMT(IDENTIFIER)))",
                 stmt("foo a.b do |x| x end"));
    assertEquals("CALL(IDENTIFIER CALL_ARGUMENT_LIST(BRACE_BLOCK_CALL(DOT_REFERENCE(IDENTIFIER IDENTIFIER) BRACE_CODE_BLOCK(COMPSTMT))))",
                 stmt("foo a.b { }"));
    assertEquals("DO_BLOCK_CALL(CALL(DOT_REFERENCE(IDENTIFIER IDENTIFIER) CALL_ARGUMENT_LIST(INTEGER)) DO_CODE_BLOCK(BLOCK_VARIABLES(ARGUMENT(IDENTIFIER) MLHS(ARGUMENT(IDENTIFIER) ARGUMENT(IDENTIFIER))) COMPSTMT))",
                 stmt("a.each(1) do\n |x, (y, z)|\nend"));
    // In while f x do, the do ends the condition, so no block call is built.
    assertEquals("WHILE_STATEMENT(CALL(IDENTIFIER CALL_ARGUMENT_LIST(IDENTIFIER)) COMPSTMT(IDENTIFIER))", stmt("while f x do y end"));
    assertEquals("ASSIGNMENT_EXPRESSION(IDENTIFIER ASSOC_LIST(ASSOC(SYMBOL(FNAME) INTEGER)))", stmt("h = {:a => 1}"));
  }

  @Test
  void modifiersWrapTheStatementBeforeThem() {
    // Modifiers chain from left to right: the if modifier wraps the call, and the unless modifier
    // wraps that result.
    assertEquals("UNLESS_MOD_STATEMENT(IF_MOD_STATEMENT(CALL(IDENTIFIER CALL_ARGUMENT_LIST(IDENTIFIER)) IDENTIFIER) IDENTIFIER)",
                 stmt("puts a if b unless c"));
    assertEquals("WHILE_MOD_STATEMENT(BEGIN_END_BLOCK(BODY_STATEMENT(COMPSTMT(IDENTIFIER))) IDENTIFIER)", stmt("begin x end while y"));
    // A modifier keyword at the end of a line lets its condition carry on to the next line.
    assertEquals("UNTIL_MOD_STATEMENT(SELF_ASSIGNMENT_EXPRESSION(IDENTIFIER INTEGER) IDENTIFIER)", stmt("i += 1 until\n  done"));
    assertEquals("RESCUE_MOD_STATEMENT(ASSIGNMENT_EXPRESSION(IDENTIFIER IDENTIFIER) PSEUDO_CONSTANT)", stmt("x = y rescue nil"));
    assertEquals("IF_MOD_STATEMENT(RETURN_STATEMENT IDENTIFIER)", stmt("return if x"));
  }

  @Test
  void heredocBodiesAndNestedInterpolation() {
    assertEquals("COMPSTMT(CALL(IDENTIFIER CALL_ARGUMENT_LIST(HEREDOC_ID DSTRING_LITERAL(EXPRESSION_SUBSTITUTION(COMPSTMT("
                 + "CALL(IDENTIFIER CALL_ARGUMENT_LIST(DSTRING_LITERAL(EXPRESSION_SUBSTITUTION(COMPSTMT(IDENTIFIER)))))))))) "
                 + "HEREDOC_VALUE(EXPRESSION_SUBSTITUTION(COMPSTMT(IDENTIFIER))) IDENTIFIER)",
                 parse("puts <<-EOS, \"a#{f \"b#{c}\"}\"\n  text #{d}\n  EOS\nnext_line\n"));
  }

  @Test
  void errorsKeepEveryToken() {
    // An unclosed parameter list and a missing end each give an ERROR_ELEMENT, yet the method node
    // is still built and the text check holds.
    assertEquals("COMPSTMT(METHOD(METHOD_NAME(FNAME) FUNCTION_ARGUMENT_LIST(ERROR_ELEMENT) BODY_STATEMENT(COMPSTMT) ERROR_ELEMENT))", parse("def x(\n"));
    // A stray end becomes an error node, and parsing resumes with x on the next line.
    assertEquals("COMPSTMT(ERROR_ELEMENT IDENTIFIER)", parse("end\nx"));
  }
}
