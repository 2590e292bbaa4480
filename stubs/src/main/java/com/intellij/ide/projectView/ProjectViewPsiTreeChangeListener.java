// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;

/** Brings a project view up to date with PSI changes: the subtree of the element changed in. */
public abstract class ProjectViewPsiTreeChangeListener extends PsiTreeChangeAdapter {
  protected abstract AbstractTreeUpdater getUpdater();

  public void childrenChanged(PsiTreeChangeEvent event) {
    getUpdater().addSubtreeToUpdateByElement(event.getElement());
  }

  public void propertyChanged(PsiTreeChangeEvent event) {
    getUpdater().addSubtreeToUpdateByElement(event.getElement());
  }
}
