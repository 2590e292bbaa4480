// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeInsightUtilBase {
  /** Brings the element's text and tree in step after a change; here they always are. */
  public static <T extends PsiElement> T forcePsiPostprocessAndRestoreElement(T element) {
    return element;
  }

  /** Whether the file may be changed: it is writable. */
  public static boolean prepareFileForWrite(PsiFile file) {
    return file.isWritable();
  }
}
