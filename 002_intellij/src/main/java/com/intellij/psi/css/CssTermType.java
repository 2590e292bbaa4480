package com.intellij.psi.css;

/** The kind of a term's value: length, color, uri and so on (see CssTermTypes). */
public interface CssTermType {
}
