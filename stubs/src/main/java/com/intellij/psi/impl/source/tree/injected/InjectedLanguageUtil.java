// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InjectedLanguageUtil {
  /** The editor showing the file; no editors are open in this host, so null. */
  public static Editor openEditorFor(PsiFile file, Project project) {
    return null;
  }

  /**
   * The files that the registered language injectors (com.intellij.languageInjector) put into the host, each parsed
   * from its place's decoded text, with the range of the host's text it comes from; null when there is none.
   */
  public static List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
    if (!(host instanceof PsiLanguageInjectionHost)) return null;
    final PsiLanguageInjectionHost injectionHost = (PsiLanguageInjectionHost)host;
    final List<Pair<PsiElement, TextRange>> result = new ArrayList<>();
    for (Object injector : Extensions.getExtensions("com.intellij.languageInjector")) {
      ((LanguageInjector)injector).getLanguagesToInject(injectionHost, (language, range, prefix, suffix) -> {
        StringBuilder text = new StringBuilder(prefix == null ? "" : prefix);
        if (!injectionHost.createLiteralTextEscaper().decode(range, text)) return;
        text.append(suffix == null ? "" : suffix);
        result.add(Pair.create(PsiFileFactory.getInstance(host.getProject()).createFileFromText("injected", language, text), range));
      });
    }
    return result.isEmpty() ? null : result;
  }

  /** Shows each file injected into the host to the visitor; false when there is none. */
  public static boolean enumerate(PsiElement host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
    final List<Pair<PsiElement, TextRange>> files = getInjectedPsiFiles(host);
    if (files == null) return false;
    final PsiLanguageInjectionHost.Shred shred = () -> (PsiLanguageInjectionHost)host;
    for (Pair<PsiElement, TextRange> file : files) visitor.visit((PsiFile)file.getFirst(), Collections.singletonList(shred));
    return true;
  }
}
