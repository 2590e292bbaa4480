// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

/** The platform's own file types that the plug-ins test against: markup files. */
public class StdFileTypes {
  public static final FileType HTML = new Markup("HTML", "html");
  public static final FileType XHTML = new Markup("XHTML", "xhtml");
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
