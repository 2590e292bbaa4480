// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

/** Keeps documents and PSI in step; here the PSI is the only copy, so there is nothing to commit. */
public class PsiDocumentManager {
  private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

  public static PsiDocumentManager getInstance(Project project) {
    return INSTANCE;
  }

  public void commitAllDocuments() {
  }
}
