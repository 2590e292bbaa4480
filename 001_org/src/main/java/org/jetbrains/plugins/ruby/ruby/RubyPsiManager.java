/*
 * Project service that passes PSI changes on to watchers of a file. Its constructor registers one
 * tree listener, and each of the five handled change kinds goes to changed. That method works out
 * the affected file and calls every watcher added for it through addChangeWatcher. Watchers are
 * kept per file in a weak map, so a watcher list lasts only as long as its PsiFile is reachable
 * elsewhere.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells watchers of a file of each change to its PSI. */
public class RubyPsiManager {
  /** Told of a change in the watched file, with the changed element. */
  public interface ChangesWatcher {
    void onChange(PsiElement psiElement);
  }

  /**
   * Weak keys keep a file from being held alive by its watchers. Every access to the map
   * synchronizes on the map itself.
   */
  private final Map<PsiFile, List<ChangesWatcher>> watchers = new WeakHashMap<PsiFile, List<ChangesWatcher>>();

  public static RubyPsiManager getInstance(final Project project) {
    return ServiceManager.getService(project, RubyPsiManager.class);
  }

  public RubyPsiManager(final Project project) {
    // Passing the project as the listener's parent disposable ties the listener's lifetime to the
    // project.
    PsiManager.getInstance(project).addPsiTreeChangeListener(new PsiTreeChangeAdapter() {
      @Override
      public void childrenChanged(final PsiTreeChangeEvent event) {
        changed(event);
      }

      @Override
      public void childAdded(final PsiTreeChangeEvent event) {
        changed(event);
      }

      @Override
      public void childRemoved(final PsiTreeChangeEvent event) {
        changed(event);
      }

      @Override
      public void childReplaced(final PsiTreeChangeEvent event) {
        changed(event);
      }

      @Override
      public void childMoved(final PsiTreeChangeEvent event) {
        changed(event);
      }
    }, project);
  }

  private void changed(final PsiTreeChangeEvent event) {
    // Uses the event's file. If there is none and the child is itself a file, as when a file is
    // added or removed, it uses that child. Otherwise file is null and no one is told.
    final PsiFile file = event.getFile() != null ? event.getFile() : event.getChild() instanceof PsiFile ? (PsiFile)event.getChild() : null;
    final List<ChangesWatcher> fileWatchers;
    // Only the lookup is locked; iterating outside the lock works because the lists are
    // CopyOnWriteArrayList. A watcher added during notification is not called in that pass.
    synchronized (watchers) {
      fileWatchers = file == null ? null : watchers.get(file);
    }
    if (fileWatchers != null) {
      for (ChangesWatcher watcher : fileWatchers) {
        // Every watcher gets event.getChild() as is, whatever the change kind.
        watcher.onChange(event.getChild());
      }
    }
  }

  /**
   * Creates the file's list on first use. Nothing checks for duplicates, so a watcher added twice
   * is called twice per change.
   */
  public void addChangeWatcher(final PsiFile file, final ChangesWatcher watcher) {
    synchronized (watchers) {
      List<ChangesWatcher> fileWatchers = watchers.get(file);
      if (fileWatchers == null) {
        fileWatchers = new CopyOnWriteArrayList<ChangesWatcher>();
        watchers.put(file, fileWatchers);
      }
      fileWatchers.add(watcher);
    }
  }
}
