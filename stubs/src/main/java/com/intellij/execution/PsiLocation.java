// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** The location of a PSI element. */
public class PsiLocation<E extends PsiElement> extends Location<E> {
  private final Project myProject;
  private final E myElement;

  public PsiLocation(Project project, E element) {
    myProject = project;
    myElement = element;
  }

  public static <T extends PsiElement> Location<T> fromPsiElement(Project project, T element) {
    return new PsiLocation<T>(project, element);
  }

  public E getPsiElement() {
    return myElement;
  }

  public Project getProject() {
    return myProject;
  }
}
