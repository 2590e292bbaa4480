/*
 * Keeps a per-module cache that maps a required constant path, given as a list of name parts, to
 * the matching .rb file under the module's load-path roots. find fills the root set lazily on
 * first use, then stores each lookup result, misses included. A virtual-file listener and a
 * project-roots subscription wipe both the map and the root set, so the next find recomputes the
 * roots. find and both invalidation paths work under requireCache's monitor.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.ProjectTopics;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class RailsImplicitRequireCache {
  private Module module;
  /**
   * Keys are name-part lists such as ["Admin", "Users"], and values may be null for misses. List
   * equality compares elements, so a fresh list with the same parts hits.
   */
  private final Map<List<String>, VirtualFile> requireCache = new HashMap<List<String>, VirtualFile>();
  /**
   * An empty set means the roots are not yet loaded. It holds the caller's roots plus the Rails
   * additional load paths.
   */
  private final Set<VirtualFile> loadPathRoots = new HashSet<VirtualFile>();

  public static RailsImplicitRequireCache getInstance(Module module) {
    return ModuleServiceManager.getService(module, RailsImplicitRequireCache.class);
  }

  public RailsImplicitRequireCache(Module module) {
    this.module = module;
    final VirtualFileManager vfm = VirtualFileManager.getInstance();
    // The module is passed as parent disposable, so the listener is removed when the module is
    // disposed.
    vfm.addVirtualFileListener(new VirtualFileAdapter() {
      public void fileCreated(final VirtualFileEvent event) {
        onFileChanged(event.getFile());
      }

      public void fileDeleted(final VirtualFileEvent event) {
        onFileChanged(event.getFile());
      }

      // Both parents are checked because a moved file may leave or enter this module.
      public void fileMoved(final VirtualFileMoveEvent event) {
        onFileChanged(event.getNewParent());
        onFileChanged(event.getOldParent());
      }

      public void fileCopied(final VirtualFileCopyEvent event) {
        onFileChanged(event.getFile());
      }},
      module);
    
    module.getMessageBus().connect().subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootListener() {
      public void beforeRootsChange(final ModuleRootEvent event) {
      }

      public void rootsChanged(final ModuleRootEvent event) {
        synchronized(requireCache) {
          requireCache.clear();
          loadPathRoots.clear();
        }
      }
    });
  }

  private void onFileChanged(final VirtualFile file) {
    // Events for files outside this module leave the cache intact.
    if (ModuleUtil.findModuleForFile(file, module.getProject()) == module) {
      synchronized(requireCache) {
        requireCache.clear();
        loadPathRoots.clear();
      }
    }
  }

  /**
   * The roots argument is used only while loadPathRoots is empty. Later calls' roots are ignored
   * until an invalidation clears the set.
   */
  public VirtualFile find(Module module, Set<VirtualFile> roots, List<String> nameParts) {
    synchronized(requireCache) {
      if (loadPathRoots.isEmpty()) {
        loadPathRoots.addAll(roots);
        loadPathRoots.addAll(RailsRequireUtil.getRailsAdditionalLoadPaths(module));
      }
      
      // containsKey is used instead of get() != null, so a cached miss returns null without
      // searching again.
      if (requireCache.containsKey(nameParts)) {
        return requireCache.get(nameParts);
      }

      // The search runs under the lock, so a clear waits for it and its result, null included, is
      // cached before the clear, never after.
      final VirtualFile file = findInRoots(loadPathRoots, nameParts);
      requireCache.put(nameParts, file);
      return file;
    }
  }

  @Nullable
  private static VirtualFile findInRoots(Collection<VirtualFile> roots, List<String> nameParts) {
    // The first root that yields a file wins. Iteration order over a HashSet is unspecified, so if
    // two roots match, either may be returned.
    for(VirtualFile root: roots) {
      final VirtualFile file = findRequiredFile(root, nameParts);
      if (file != null) {
        return file;
      }
    }
    return null;
  }

  @Nullable
  private static VirtualFile findRequiredFile(final VirtualFile root, final List<String> nameParts) {
    // nameParts must be non-empty, since get(0) is called unconditionally. For ["Admin", "Users"],
    // the method descends into the underscore-cased Admin directory and looks for the Users file
    // there. If that directory is missing, it falls back to the Admin .rb file in this root.
    String name = nameParts.get(0);
    if (nameParts.size() > 1) {
      VirtualFile dir = root.findChild(NamingConventions.toUnderscoreCase(name));
      if (dir != null && dir.isDirectory()) {
        return findRequiredFile(dir, nameParts.subList(1, nameParts.size()));
      }
    }
    VirtualFile file = root.findChild(NamingConventions.toUnderscoreCase(name) + ".rb");
    // ApplicationController may be defined in application.rb
    if (file == null && name.equals("ApplicationController")) {
      file = root.findChild("application.rb");
    }
    // A found child that is no longer valid is treated as a miss.
    if (file != null && file.isValid()) {
      return file;
    }
    return null;
  }

  /**
   * Resets both collections so the next find reloads roots; unlike the other paths, it does this
   * without taking the lock.
   */
  public void cleanupForNextTest() {
    requireCache.clear();
    loadPathRoots.clear();
  }
}
