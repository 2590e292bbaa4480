// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositeElement;

public class PsiUtilBase {
  /** The PSI for nodes that should have none. */
  public static final PsiElement NULL_PSI_ELEMENT = new ASTWrapperPsiElement(new CompositeElement(new com.intellij.psi.tree.IElementType("NULL", Language.ANY))) {
    public String toString() {
      return "NULL_PSI_ELEMENT";
    }
  };

  /** The element of the same class at the same place in the original of the element's file (a copy made for completion). */
  public static <T extends PsiElement> T getOriginalElement(T element, Class<? extends T> elementClass) {
    PsiFile file = element.getContainingFile();
    PsiFile original = file == null ? null : file.getOriginalFile();
    if (original == null || original == file) return element;
    return PsiTreeUtil.getParentOfType(original.findElementAt(element.getTextRange().getStartOffset()), elementClass, false);
  }

  /** The file of the element in its template language, when its view holds several languages; else its file. */
  public static PsiFile getTemplateLanguageFile(PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    if (file == null) return null;
    PsiFile base = file.getViewProvider().getPsi(file.getViewProvider().getBaseLanguage());
    return base != null ? base : file;
  }

  public static VirtualFile getVirtualFile(PsiElement element) {
    if (element == null) return null;
    PsiFile file = element instanceof PsiFile ? (PsiFile)element : element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }
}
