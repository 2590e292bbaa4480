// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

/** What a click on a gutter icon does. */
public interface GutterIconNavigationHandler<T extends PsiElement> {
  void navigate(MouseEvent e, T element);
}
