// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InjectedLanguageUtil {
  /** The editor showing the file; no editors are open in this host, so null. */
  public static Editor openEditorFor(PsiFile file, Project project) {
    return null;
  }
}
