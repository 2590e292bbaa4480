// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.navigation;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiElement;

/** Draws the targets of a go-to action (gotoTargetRendererProvider extensions); null leaves them to the next provider. */
public interface GotoTargetRendererProvider {
  PsiElementListCellRenderer getRenderer(PsiElement[] elements);
}
