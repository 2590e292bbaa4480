package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssDeclaration;

/** Told of each step of a resolve: a property taken, or one declaration winning over another. */
public interface ResolvingProcessListener {
  void propertyMatched(String propertyName, CssDeclaration declaration);

  void propertyOverriden(String propertyName, CssDeclaration overridden, CssDeclaration overrider);
}
