package com.intellij.psi.css;

/** '[' name [op value] ']'. */
public interface CssAttribute extends CssSelectorSuffix {
}
