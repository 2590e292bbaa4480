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
    PsiBuilderImpl builder = new PsiBuilderImpl(null, new RubyLexer(LanguageLevel.RUBY19),
      TokenSet.create(BNF.tWHITE_SPACE, BNF.tLINE_CONTINUATION), BNF.tCOMMENTS, text);
    ASTNode root = new RubyParser(LanguageLevel.RUBY19).parse(new IElementType("FILE", RubyLanguage.INSTANCE), builder);
    assertEquals(text, root.getText());
    return nodes(root.getFirstChildNode());
  }

  private static String nodes(ASTNode node) {
    StringBuilder sb = new StringBuilder();
    for (; node != null; node = node.getTreeNext()) {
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
                 + "CALL(IDENTIFIER CALL_ARGUMENT_LIST(SYMBOL)) "
                 + "METHOD(METHOD_NAME FUNCTION_ARGUMENT_LIST(ARGUMENT PREDEFINED_ARGUMENT(INTEGER)) BODY_STATEMENT(COMPSTMT("
                 + "ASSIGNMENT_EXPRESSION(INSTANCE_VARIABLE MATH_BINARY_EXPRESSION(IDENTIFIER MATH_BINARY_EXPRESSION(IDENTIFIER INTEGER))))))))))",
                 parse("class Point < Base\n  attr_reader :x\n  def initialize(x, y = 0)\n    @x = x + y * 2 # sum\n  end\nend\n"));
  }
}
