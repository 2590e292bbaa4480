// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

/** A piece of a template file that belongs to the other language (code in markup, markup in code). */
public interface OuterLanguageElement extends PsiElement {
}
