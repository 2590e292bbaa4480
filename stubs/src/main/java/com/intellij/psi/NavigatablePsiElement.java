// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.VirtualFile;

/** An element that can be opened in the editor at its place. */
public interface NavigatablePsiElement extends PsiElement, NavigationItem, com.intellij.pom.Navigatable {
  default void navigate(boolean requestFocus) {
    if (canNavigate()) {
      new OpenFileDescriptor(getProject(), getContainingFile().getVirtualFile(), getTextOffset()).navigate(requestFocus);
    }
  }

  default boolean canNavigate() {
    final PsiFile file = getContainingFile();
    final VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    return virtualFile != null && virtualFile.isValid();
  }

  default boolean canNavigateToSource() {
    return canNavigate();
  }
}
