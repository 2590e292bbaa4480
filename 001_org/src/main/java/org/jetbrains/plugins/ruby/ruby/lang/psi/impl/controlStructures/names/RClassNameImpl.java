package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RClassName;

/** The name after class: A, or A::B. */
public class RClassNameImpl extends RNameImpl implements RClassName {
  public RClassNameImpl(@NotNull ASTNode node) {
    super(node);
  }
}
