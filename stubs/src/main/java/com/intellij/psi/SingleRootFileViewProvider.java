// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;

/** One file in its base language; the text comes from the disk, or is given for a file made from text. */
public class SingleRootFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final Language myLanguage;
  private CharSequence myText;
  private PsiFile myPsi;

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file) {
    this(manager, file, null, null);
  }

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file, CharSequence text, Language language) {
    myManager = manager;
    myFile = file;
    myText = text;
    myLanguage = language != null ? language
               : file.getFileType() instanceof LanguageFileType ? ((LanguageFileType)file.getFileType()).getLanguage() : null;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public CharSequence getContents() {
    if (myText == null) {
      try {
        myText = VfsUtil.loadText(myFile);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return myText;
  }

  public Language getBaseLanguage() {
    return myLanguage;
  }

  public PsiFile getPsi(Language language) {
    if (language != myLanguage || language == null) return null;
    if (myPsi == null) {
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
      if (definition == null) return null;
      myPsi = definition.createFile(this);
    }
    return myPsi;
  }

  /** The file's PSI is this one, not one parsed from the text. */
  public void forceCachedPsi(PsiFile psi) {
    myPsi = psi;
  }

  public boolean isPhysical() {
    return myFile.exists();
  }
}
