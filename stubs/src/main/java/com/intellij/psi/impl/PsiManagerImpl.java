// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes and keeps one PSI file a file, parsed by the parser definition of its file type's language (through the view provider the language registers, if any). */
public class PsiManagerImpl extends PsiManagerEx {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();
  private final ResolveCache myResolveCache = new ResolveCache();

  public PsiManagerImpl(Project project) {
    myProject = project;
  }

  public com.intellij.psi.impl.file.impl.FileManager getFileManager() {
    return new com.intellij.psi.impl.file.impl.FileManager(this);
  }

  public Project getProject() {
    return myProject;
  }

  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory() || !file.exists()) return null;
    PsiFile psi = myFiles.get(file);
    if (psi == null) {
      FileViewProvider provider = new SingleRootFileViewProvider(this, file);
      for (Object factory : Extensions.getExtensions("com.intellij.lang.fileViewProviderFactory")) {
        if (provider.getBaseLanguage() != null && provider.getBaseLanguage().getID().equals(Extensions.getDeclarationAttribute(factory, "language"))) {
          provider = ((FileViewProviderFactory)factory).createFileViewProvider(file, provider.getBaseLanguage(), this, true);
        }
      }
      psi = provider.getPsi(provider.getBaseLanguage());
      if (psi == null) psi = new PsiPlainTextFileImpl(provider);
      myFiles.put(file, psi);
    }
    return psi;
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file != null && file.isDirectory() ? new PsiDirectoryImpl(this, file) : null;
  }

  public ResolveCache getResolveCache() {
    return myResolveCache;
  }

  /** After an edit of a file's tree (the child added to or taken from the parent): the command under way keeps how to undo it, and the listeners hear of it. */
  public void treeChanged(PsiFile file, com.intellij.psi.PsiElement parent, com.intellij.psi.PsiElement child, Runnable undo) {
    if (myFiles.get(file.getVirtualFile()) != file) return;
    com.intellij.openapi.command.undo.UndoManager.getInstance(myProject).changed(undo);
    getModificationTracker().incCounter();
    for (com.intellij.psi.PsiTreeChangeListener l : myTreeListeners) l.childrenChanged(new com.intellij.psi.PsiTreeChangeEvent(file, parent, child));
  }

  /** Forgets a file's PSI, so the next findFile reads it again. */
  public void dropFile(VirtualFile file) {
    PsiFile old = myFiles.remove(file);
    getModificationTracker().incCounter();
    if (old != null) for (com.intellij.psi.PsiTreeChangeListener l : myTreeListeners) l.childrenChanged(new com.intellij.psi.PsiTreeChangeEvent(old, old.getParent(), old));
  }
}
