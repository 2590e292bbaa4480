package org.jetbrains.plugins.ruby.testing.actions;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

/** Shows a named Ruby element (a file, class, method) in a list of targets: its name, and the folder of its file in the project. */
public class RubyElementListCellRenderer extends PsiElementListCellRenderer<PsiElement> {
  public String getElementText(PsiElement element) {
    return ((PsiNamedElement)element).getName();
  }

  protected String getContainerText(PsiElement element, String name) {
    final PsiFile file = element.getContainingFile();
    final VirtualFile folder = file == null || file.getVirtualFile() == null ? null : file.getVirtualFile().getParent();
    final VirtualFile base = element.getProject().getBaseDir();
    final String path = folder == null || base == null ? null : VfsUtil.getRelativePath(folder, base, '/');
    return path == null ? null : "(" + (path.isEmpty() ? "." : path) + ")";
  }
}
