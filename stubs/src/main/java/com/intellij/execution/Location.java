// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** A place in the project (an element of a file) that a run configuration can be made for. */
public abstract class Location<E extends PsiElement> {
  public abstract E getPsiElement();

  public abstract Project getProject();

  public OpenFileDescriptor getOpenFileDescriptor() {
    E element = getPsiElement();
    if (element.getContainingFile() == null || element.getContainingFile().getVirtualFile() == null) return null;
    return new OpenFileDescriptor(getProject(), element.getContainingFile().getVirtualFile(), element.getTextRange().getStartOffset());
  }
}
