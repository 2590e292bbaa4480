/*
 * Reports CSS type selectors whose element name is not accepted by
 * CssDescriptorsUtil.isPossibleSelector. It offers quick fixes that rewrite the reference as an id
 * or as a class. buildVisitor creates one UnknownTagVisitor per ProblemsHolder. For each selector,
 * the visitor takes a candidate tag name from the selector text. It walks down the PSI tree to the
 * element that holds that name and registers an error on it.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssInvalidHtmlTagReferenceInspection extends CssBaseInspection {
  @NonNls public static final String SHORT_NAME = "CssInvalidHtmlTagReferenceInspection";

  @Nls
  @NotNull
  public String getDisplayName() {
    String s = CssBundle.message("invalid.css.selector");
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssInvalidHtmlTagReferenceInspection.getDisplayName must not return null");
    }
    return s;
  }

  @NonNls
  @NotNull
  public String getShortName() {
    String s = SHORT_NAME;
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssInvalidHtmlTagReferenceInspection.getShortName must not return null");
    }
    return s;
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssInvalidHtmlTagReferenceInspection.buildVisitor must not be null");
    }
    UnknownTagVisitor result = new UnknownTagVisitor(holder);
    if (result == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssInvalidHtmlTagReferenceInspection.buildVisitor must not return null");
    }
    return result;
  }

  /**
   * Keeps the holder it was built with and reports into it for each selector it visits.
   */
  private static class UnknownTagVisitor extends CssElementVisitor{
    private final ProblemsHolder myHolder;

    public UnknownTagVisitor(final ProblemsHolder holder) {
      myHolder = holder;
    }

    public void visitCssSelector(CssSelector selector) {
      final String s = selector.getText();
      // Class and id selectors name no element, so they are skipped.
      if (s.startsWith(".") || s.startsWith("#")) return;
      // The whole text must consist of Java identifier characters without '*'. A name such as div
      // or h1 continues, while a:hover stops at ':' and * stops at once.
      for (int i=0; i<s.length(); i++) {
        final char c = s.charAt(i);
        if (c == '*' || !Character.isJavaIdentifierPart(c)) return;
      }

      // The tag name is the text before the first '[', ':' or ']', trimmed, or the whole text if
      // none of these occur.
      final char tokens[] = {'[', ':', ']'};
      int end = s.length();
      for (char token : tokens) {
        final int idx = s.indexOf(token);
        if (idx != -1) end = Math.min(end, idx);
      }

      String tagName = s.substring(0, end).trim();

      // Descends from the selector toward the child whose text holds the tag name. When several
      // children match, the last one wins. The walk stops at an exact text match or when no child
      // contains the name, so the problem is highlighted on the narrowest element found.
      PsiElement element = selector;
      while (!element.getText().equals(tagName)) {
        boolean currentElementContainsTag = false;
        for (PsiElement child : element.getChildren()) {
          if (child.getText().contains(tagName)) {
            element = child;
            currentElementContainsTag = true;
          }
        }
        if (!currentElementContainsTag) break;
      }
      final String msg = CssBundle.message("css.selector.matches.unknown.element", tagName);
      // The error and both replacement fixes are registered only when the name cannot be a valid
      // selector in this context. Known names produce nothing.
      if (!CssDescriptorsUtil.isPossibleSelector(tagName, selector)) {
        myHolder.registerProblem(element, msg, ProblemHighlightType.ERROR, new LocalQuickFix[]{new CssReplaceHtmlTagReferenceWithIdIntentionAction(tagName),
                                 new CssReplaceHtmlTagReferenceWithClassIntentionAction(tagName)});
      }
    }
  }
}
