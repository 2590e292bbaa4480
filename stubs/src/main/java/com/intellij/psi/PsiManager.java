// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.CachedValuesManager;

import java.util.Map;
import java.util.WeakHashMap;

/** The PSI of the files of a project. */
public abstract class PsiManager {
  private static final Map<Project, PsiManager> ourManagers = new WeakHashMap<>();

  public static synchronized PsiManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, PsiManagerImpl::new);
  }

  public abstract Project getProject();

  public abstract PsiFile findFile(VirtualFile file);

  public abstract PsiDirectory findDirectory(VirtualFile file);

  public com.intellij.psi.search.PsiSearchHelper getSearchHelper() {
    return new com.intellij.psi.search.PsiSearchHelper(getProject());
  }

  public CachedValuesManager getCachedValuesManager() {
    return new CachedValuesManager();
  }

  private final com.intellij.psi.util.PsiModificationTracker myTracker = new com.intellij.psi.util.PsiModificationTracker();
  protected final java.util.List<PsiTreeChangeListener> myTreeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public com.intellij.psi.util.PsiModificationTracker getModificationTracker() {
    return myTracker;
  }

  /** Listens until the parent is disposed. */
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, com.intellij.openapi.Disposable parent) {
    myTreeListeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> myTreeListeners.remove(listener));
  }

  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2 || element1 != null && element1.isEquivalentTo(element2);
  }

  /** Runs the change; this host formats nothing on its own, so there is nothing to turn off. */
  public void performActionWithFormatterDisabled(Runnable r) {
    r.run();
  }
}
