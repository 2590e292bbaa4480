// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

/** Makes pointers to PSI elements. */
public class SmartPointerManager {
  private static final SmartPointerManager ourInstance = new SmartPointerManager();

  public static SmartPointerManager getInstance(Project project) {
    return ourInstance;
  }

  public <E extends PsiElement> SmartPsiElementPointer<E> createLazyPointer(final E element) {
    return new SmartPsiElementPointer<E>() {
      public E getElement() {
        return element.isValid() ? element : null;
      }
    };
  }

  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    return createLazyPointer(element);
  }
}
