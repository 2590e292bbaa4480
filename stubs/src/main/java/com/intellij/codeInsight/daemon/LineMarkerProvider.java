// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

/** Gives the gutter marks of a file's elements: a fast pass per element, then a slow pass over all. */
public interface LineMarkerProvider {
  LineMarkerInfo getLineMarkerInfo(PsiElement element);

  void collectSlowLineMarkers(List<PsiElement> elements, Collection<LineMarkerInfo> result);
}
