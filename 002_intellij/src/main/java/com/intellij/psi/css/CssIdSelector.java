package com.intellij.psi.css;

import com.intellij.psi.PsiNamedElement;

/** '#' name. */
public interface CssIdSelector extends CssSelectorSuffix, PsiNamedElement {
}
