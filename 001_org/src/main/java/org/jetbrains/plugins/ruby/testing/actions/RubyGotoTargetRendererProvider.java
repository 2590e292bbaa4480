/*
 * Supplies a Ruby list renderer for go-to-target popups only when every element is both a Ruby PSI
 * element and a named element; a single other element makes it return null.
 */
package org.jetbrains.plugins.ruby.testing.actions;

import com.intellij.codeInsight.navigation.GotoTargetRendererProvider;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RubyGotoTargetRendererProvider implements GotoTargetRendererProvider {
  @Override
  public PsiElementListCellRenderer getRenderer(PsiElement[] elements) {
    for (PsiElement element : elements) {
      if (!(element instanceof RPsiElement) || !(element instanceof PsiNamedElement)) {
        return null;
      }
    }
    return new RubyElementListCellRenderer();
  }
}
