package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.xml.XmlTag;

/** Works out which style rules apply to markup tags. */
public interface CssResolver {
  /** Every ruleset of the stylesheets the tag's file uses whose selector matches the tag. */
  CssRuleset[] resolveAllRulesetsForTag(XmlTag tag);

  /** The declarations that apply to the tag, from the style sheets its own file uses and its style attribute. */
  com.intellij.psi.css.CssDeclaration[] resolve(XmlTag tag);

  /** The CSS files a markup file uses; styleSheet names the preferred (titled) set, null for the file's own preference. */
  com.intellij.psi.css.CssFile[] resolveStyleSheets(com.intellij.psi.xml.XmlFile xhtmlFile, String styleSheet);
}
