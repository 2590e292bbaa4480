// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Tells which language the text of an injection host holds (extension com.intellij.languageInjector). */
public interface LanguageInjector {
  void getLanguagesToInject(PsiLanguageInjectionHost host, InjectedLanguagePlaces injectionPlacesRegistrar);
}
