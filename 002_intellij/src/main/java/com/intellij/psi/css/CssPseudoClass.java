package com.intellij.psi.css;

/** ':' name, for pseudo-classes and pseudo-elements. */
public interface CssPseudoClass extends CssSelectorSuffix {
  String getName();
}
