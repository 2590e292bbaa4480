// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.lang.xhtml.XHTMLLanguage;

import javax.swing.Icon;

/** The platform's own file types that the plug-ins test against: markup files (FileTypeManager knows HTML and XHTML). */
public class StdFileTypes {
  public static final LanguageFileType HTML = new HtmlFileType();
  public static final LanguageFileType XHTML = new HtmlFileType(XHTMLLanguage.INSTANCE, "XHTML", "xhtml");
  public static final FileType JSPX = new Markup("JSPX", "jspx");

  private static final class Markup implements FileType {
    private final String myName;
    private final String myExtension;

    private Markup(String name, String extension) {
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
}
