// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** A project view node whose value is a PSI element. */
public abstract class BasePsiNode<T extends PsiElement> extends ProjectViewNode<T> {
  protected BasePsiNode(Project project, T value, ViewSettings settings) {
    super(project, value, settings);
  }
}
