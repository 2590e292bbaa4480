package com.intellij.psi.css.inspections;

/** Quick fix: turns an unknown element name in a selector into a class selector, "foo" into ".foo". */
public class CssReplaceHtmlTagReferenceWithClassIntentionAction extends CssReplaceHtmlTagReferenceWithIdIntentionAction {
  public CssReplaceHtmlTagReferenceWithClassIntentionAction(String tagName) {
    super(tagName, ".");
  }
}
