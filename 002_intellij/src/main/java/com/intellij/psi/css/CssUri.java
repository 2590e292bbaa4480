package com.intellij.psi.css;

/** url(...). */
public interface CssUri extends CssElement {
}
