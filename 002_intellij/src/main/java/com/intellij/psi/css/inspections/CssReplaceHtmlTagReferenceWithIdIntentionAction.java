/*
 * Quick fix that prefixes the reported element name in a CSS selector with '#', or with another
 * prefix passed by a subclass, such as '.'. applyFix finds the simple selector holding the problem
 * and parses the prefixed text as a ruleset through the element factory. It then swaps in the
 * simple selector taken from that ruleset.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

/** Quick fix: turns an unknown element name in a selector into an id selector, "foo" into "#foo". */
public class CssReplaceHtmlTagReferenceWithIdIntentionAction implements LocalQuickFix {
  private final String myTagName;
  private final String myPrefix;

  public CssReplaceHtmlTagReferenceWithIdIntentionAction(String tagName) {
    this(tagName, "#");
  }

  /**
   * Package-private so a subclass in this package can supply its own prefix.
   */
  CssReplaceHtmlTagReferenceWithIdIntentionAction(String tagName, String prefix) {
    myTagName = tagName;
    myPrefix = prefix;
  }

  @NotNull
  public String getName() {
    return "Replace '" + myTagName + "' with '" + myPrefix + myTagName + "'";
  }

  @NotNull
  public String getFamilyName() {
    return "Replace element name in selector";
  }

  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // The problem is on the selector, or on a part of it, whose text is the element name.
    if (element instanceof CssSelector) element = ((CssSelector)element).getElements()[0];
    final CssSimpleSelector selector = element instanceof CssSimpleSelector
                                       ? (CssSimpleSelector)element
                                       : PsiTreeUtil.getParentOfType(element, CssSimpleSelector.class);
    // Does nothing when the selector no longer starts with the name; for example, after one run
    // 'blah' has become '.blah', so a second run stops here.
    if (selector == null || !selector.getText().startsWith(myTagName)) return;
    final String text = myPrefix + selector.getText();
    // Appending ' {}' makes a complete ruleset the factory can parse: for 'blah' with '.', the
    // factory parses '.blah {}'.
    final CssRuleset ruleset = CssElementFactory.getInstance(project).createRuleset(text + " {}");
    // Only the reported simple selector is replaced, so combinators and the other parts of the
    // selector stay as they are.
    selector.replace(ruleset.getSelectorList().getSelectors()[0].getElements()[0]);
  }
}
