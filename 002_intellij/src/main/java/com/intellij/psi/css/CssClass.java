package com.intellij.psi.css;

import com.intellij.psi.PsiNamedElement;

/** '.' name. */
public interface CssClass extends CssSelectorSuffix, PsiNamedElement {
}
