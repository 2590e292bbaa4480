// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/** A file with a PSI tree per language over one text; each tree is made by createFile on first use. */
public abstract class MultiplePsiFilesPerDocumentFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final boolean myPhysical;
  private final Map<Language, PsiFile> myRoots = new HashMap<Language, PsiFile>();

  public MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile file, boolean physical) {
    myManager = manager;
    myFile = file;
    myPhysical = physical;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public CharSequence getContents() {
    try {
      return VfsUtil.loadText(myFile);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public synchronized PsiFile getPsi(Language language) {
    if (!getLanguages().contains(language)) return null;
    if (!myRoots.containsKey(language)) myRoots.put(language, createFile(language));
    return myRoots.get(language);
  }

  public boolean isPhysical() {
    return myPhysical;
  }

  protected abstract PsiFile createFile(Language language);

  protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile copy);
}
