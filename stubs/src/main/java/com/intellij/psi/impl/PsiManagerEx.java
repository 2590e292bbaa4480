// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl;

import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.impl.FileManager;

/** The PSI manager with its file manager. */
public abstract class PsiManagerEx extends PsiManager {
  public abstract FileManager getFileManager();
}
