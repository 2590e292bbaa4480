// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;

import java.util.List;

/** An element whose text holds code of another language (a style tag's CSS, a regexp literal's regexp). */
public interface PsiLanguageInjectionHost extends PsiElement {
  void processInjectedPsi(InjectedPsiVisitor visitor);

  /** The injected files and the ranges of this element's text they come from, or null. */
  List<Pair<PsiElement, TextRange>> getInjectedPsi();

  /** Turns the host's text into the injected text. */
  LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper();

  interface InjectedPsiVisitor {
    void visit(PsiFile injectedPsi, List<Shred> places);
  }

  /** A piece of the host's text that is part of the injected file. */
  interface Shred {
    PsiLanguageInjectionHost getHost();
  }
}
