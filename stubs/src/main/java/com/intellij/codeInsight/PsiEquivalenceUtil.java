// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PsiEquivalenceUtil {
  /**
   * Whether two subtrees are the same code: same element classes, same leaf texts (white space, and
   * comments unless significant, left out), and references resolving to the same element or to
   * elements the comparator calls equal (0).
   */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2, Comparator<PsiElement> resolvedElementsComparator,
                                              boolean areCommentsSignificant) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null || element1.getClass() != element2.getClass()) return false;
    final PsiElement[] children1 = children(element1, areCommentsSignificant);
    final PsiElement[] children2 = children(element2, areCommentsSignificant);
    if (children1.length != children2.length) return false;
    if (children1.length == 0 && !element1.getText().equals(element2.getText())) return false;
    for (int i = 0; i < children1.length; i++) {
      if (!areElementsEquivalent(children1[i], children2[i], resolvedElementsComparator, areCommentsSignificant)) return false;
    }
    final PsiReference reference1 = element1.getReference();
    final PsiReference reference2 = element2.getReference();
    if (reference1 == null || reference2 == null) return reference1 == reference2;
    final PsiElement resolved1 = reference1.resolve();
    final PsiElement resolved2 = reference2.resolve();
    return resolved1 == resolved2 || resolvedElementsComparator != null && resolvedElementsComparator.compare(resolved1, resolved2) == 0;
  }

  private static PsiElement[] children(PsiElement element, boolean comments) {
    final List<PsiElement> result = new ArrayList<PsiElement>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PsiWhiteSpace || !comments && child instanceof PsiComment) continue;
      result.add(child);
    }
    return result.toArray(new PsiElement[0]);
  }
}
