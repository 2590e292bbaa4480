// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight;

import com.intellij.psi.PsiFile;

public class CodeInsightUtilBase {
  /** Whether the file may be changed: it is writable. */
  public static boolean prepareFileForWrite(PsiFile file) {
    return file.isWritable();
  }
}
