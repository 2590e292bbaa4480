// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;

/** The view of a template file: its template language and the language of the data around the code. */
public interface TemplateLanguageFileViewProvider extends FileViewProvider {
  Language getTemplateDataLanguage();
}
