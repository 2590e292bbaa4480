// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.util.ArrayUtil;

import java.util.Arrays;

/** A path up to one of its segments, resolved from the folder of the element's file. */
public class FileReference implements PsiReference {
  private final PsiElement myElement;
  private final TextRange myRange;
  private final String myPath;
  private final FileType[] myFileTypes;

  FileReference(PsiElement element, TextRange range, String path, FileType[] fileTypes) {
    myElement = element;
    myRange = range;
    myPath = path;
    myFileTypes = fileTypes;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    return myRange;
  }

  /** The file or folder, when it exists and (for the last segment) is of one of the suitable types. */
  public PsiElement resolve() {
    PsiFile file = myElement.getContainingFile();
    VirtualFile base = file == null || file.getOriginalFile().getVirtualFile() == null ? null : file.getOriginalFile().getVirtualFile().getParent();
    VirtualFile target = base == null ? null : base.findFileByRelativePath(myPath);
    if (target == null) return null;
    if (target.isDirectory()) return file.getManager().findDirectory(target);
    if (myFileTypes != null && !Arrays.asList(myFileTypes).contains(target.getFileType())) return null;
    return file.getManager().findFile(target);
  }

  public String getCanonicalText() {
    return myElement.getText().substring(myRange.getStartOffset(), myRange.getEndOffset());
  }

  public PsiElement handleElementRename(String newElementName) {
    return myElement;
  }

  public PsiElement bindToElement(PsiElement element) {
    return myElement;
  }

  public boolean isReferenceTo(PsiElement element) {
    return element != null && element.equals(resolve());
  }

  public Object[] getVariants() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  public boolean isSoft() {
    return false;
  }
}
