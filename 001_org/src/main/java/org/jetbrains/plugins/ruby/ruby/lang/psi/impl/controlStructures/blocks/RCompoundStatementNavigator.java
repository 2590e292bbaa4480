package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

public class RCompoundStatementNavigator {
  /** Whether the element is a statement of a compound statement. */
  public static boolean isStatement(PsiElement element) {
    return element.getParent() instanceof RCompoundStatement;
  }
}
