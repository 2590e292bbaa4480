/*
 * Tree element for one SASS indentation block, wrapping its syntax node; toString gives a fixed
 * label used when the tree is printed.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSIndentBlock;

public class SASSIndentBlockImpl extends ASTWrapperPsiElement implements SASSIndentBlock {
  public SASSIndentBlockImpl(final @NotNull ASTNode node) {
    super(node);
  }

  public String toString() {
    return "Sass indentation block";
  }
}
