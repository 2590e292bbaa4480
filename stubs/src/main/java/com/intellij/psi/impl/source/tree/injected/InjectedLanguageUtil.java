// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;

public class InjectedLanguageUtil {
  /** The editor showing the file; no editors are open in this host, so null. */
  public static Editor openEditorFor(PsiFile file, Project project) {
    return null;
  }

  /** The files injected into the host with their ranges; this host injects no languages, so null. */
  public static List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
    return null;
  }

  /** Shows each file injected into the host to the visitor; false when there is none, as here. */
  public static boolean enumerate(PsiElement host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
    return false;
  }
}
