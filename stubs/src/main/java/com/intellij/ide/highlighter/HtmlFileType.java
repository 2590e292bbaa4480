// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.highlighter;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/** .html files (and, with another language and extension, .xhtml files). */
public class HtmlFileType extends LanguageFileType {
  private final String myName;
  private final String myExtension;

  public HtmlFileType() {
    this(HTMLLanguage.INSTANCE, "HTML", "html");
  }

  public HtmlFileType(Language language, String name, String extension) {
    super(language);
    myName = name;
    myExtension = extension;
  }

  public String getName() {
    return myName;
  }

  public String getDescription() {
    return myName + " files";
  }

  public String getDefaultExtension() {
    return myExtension;
  }

  public Icon getIcon() {
    return null;
  }
}
