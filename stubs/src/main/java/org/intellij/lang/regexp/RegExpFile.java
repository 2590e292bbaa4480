// Stand-in for the host's regular expression support: a regexp's file.
package org.intellij.lang.regexp;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

/** A regular expression as a file, parsed by the parser definition of its language (a regexp dialect). */
public class RegExpFile extends PsiFileBase {
  public RegExpFile(FileViewProvider viewProvider, Language language) {
    super(viewProvider, language);
  }

  public FileType getFileType() {
    return null;
  }

  public String toString() {
    return "RegExpFile:" + getLanguage().getID();
  }
}
