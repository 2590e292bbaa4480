/*
 * PSI wrapper over an AST node for a HAML indentation block, adding only a fixed toString label
 * shown when the tree is printed.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLIndentBlock;

public class HAMLIndentBlockImpl extends ASTWrapperPsiElement implements HAMLIndentBlock {
  public HAMLIndentBlockImpl(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "Haml indentation block";
  }
}
