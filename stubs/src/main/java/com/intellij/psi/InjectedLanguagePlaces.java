// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

/** Where a language injector puts a language: a range of the host's text, with text before and after it. */
public interface InjectedLanguagePlaces {
  void addPlace(Language language, TextRange rangeInsideHost, String prefix, String suffix);
}
