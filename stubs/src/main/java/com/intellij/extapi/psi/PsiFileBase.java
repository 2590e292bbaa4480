// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.extapi.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IFileElementType;

/** A file of a language, parsed by that language's parser definition. */
public abstract class PsiFileBase extends PsiFileImpl {
  private final Language myLanguage;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    super(viewProvider);
    myLanguage = language;
    IFileElementType type = LanguageParserDefinitions.INSTANCE.forLanguage(language).getFileNodeType();
    init(type, type);
  }

  public Language getLanguage() {
    return myLanguage;
  }
}
