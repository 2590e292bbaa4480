package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;

/**
 * A string literal without #{...}: 'a', "a", or the string of :"a".
 */
public class RBaseStringImpl extends RStringLiteralBase implements RBaseString {
  public RBaseStringImpl(ASTNode node) {
    super(node);
  }

  /** A parameter-definition reference, when the string is an argument that a definition matches (an action, a model ...). */
  @Override
  public PsiReference getReference() {
    return ParamDefMatcher.createParamDefReference(this, null);
  }

  /** Puts the name in place of the content, between the same delimiters. */
  public void setName(String name) {
    final ASTNode newContent = RubyElementFactory.createExpressionFromText(getProject(), "'" + name + "'")
      .getNode().findChildByType(RubyTokenTypes.tSTRING_CONTENT);
    final ASTNode node = getNode();
    ASTNode closing = null;
    for (ASTNode child = node.getFirstChildNode(); child != null; ) {
      final ASTNode next = child.getTreeNext();
      if (!isDelimeter(child.getElementType())) node.removeChild(child);
      else if (child != node.getFirstChildNode()) closing = child;
      child = next;
    }
    if (newContent != null) node.addChild(newContent, closing);
  }
}
