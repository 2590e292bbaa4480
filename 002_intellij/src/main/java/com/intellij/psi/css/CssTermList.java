package com.intellij.psi.css;

/** The value of a declaration or the arguments of a function. */
public interface CssTermList extends CssElement {
}
