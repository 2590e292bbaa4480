package com.intellij.psi.css;

/** A class, id, attribute, pseudo-class or pseudo-element part of a simple selector. */
public interface CssSelectorSuffix extends CssElement {
}
