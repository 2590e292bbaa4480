package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RPredefinedArgument;

import java.util.List;

/** a = 1: a parameter with its default value. */
public class RPredefinedArgumentImpl extends RArgumentImpl implements RPredefinedArgument {
  public RPredefinedArgumentImpl(ASTNode node) {
    super(node);
  }

  /** The expression after the name; null when it is missing. */
  public RPsiElement getValue() {
    final List<RPsiElement> parts = RubyPsiUtil.getChildrenByFilter(this, RPsiElement.class);
    final RPsiElement last = parts.isEmpty() ? null : parts.get(parts.size() - 1);
    return last != getIdentifier() ? last : null;
  }
}
