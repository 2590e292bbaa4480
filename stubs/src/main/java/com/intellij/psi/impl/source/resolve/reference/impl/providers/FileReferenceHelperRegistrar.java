// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiFile;

public class FileReferenceHelperRegistrar {
  private static final FileReferenceHelper DEFAULT = new FileReferenceHelper();

  public static FileReferenceHelper getNotNullHelper(PsiFile file) {
    return DEFAULT;
  }
}
