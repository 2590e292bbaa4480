/*
 * Lists a module's gems as the subdirectories of one directory that a subclass chooses. getGems
 * scans that directory once and caches the resulting array by directory, and invalidateCaches
 * removes entries that cover a changed path. Subclasses must supply the directory and each gem's
 * name. They may override the hooks for ignoring a folder, version, git flag, git ref and default
 * version.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemProvider;

public abstract class DirectoryGemsProvider implements ModuleGemProvider {

  protected static final GemInfo[] EMPTY_GEMS = new GemInfo[0];

  @NotNull
  public GemInfo[] getGems(@NotNull Module module) {
    final VirtualFile dir = getDirectory(module);
    if (dir == null) {
      return EMPTY_GEMS;
    }

    // The cache is keyed by directory, not by module. Modules that share a directory get the same
    // array, filled with the default version of whichever module asked first.
    GemInfo[] gems = gemsByDirectory.get(dir);
    if (gems == null) {
      gems = getGems(dir, getDefaultGemVersion(module));
      gemsByDirectory.put(dir, gems);
    }

    return gems;
  }

  private final Map<VirtualFile, GemInfo[]> gemsByDirectory = Collections.synchronizedMap(new HashMap<VirtualFile, GemInfo[]>());


  /**
   * Every cached directory that equals or contains dir is removed. For example, a change under
   * gems/rails/lib clears the entry for gems. The keys are copied to an array first, so removing
   * entries does not disturb the loop.
   */
  public void invalidateCaches(@Nullable VirtualFile dir) {
    if (dir == null) return;

    for (Object _gdir : gemsByDirectory.keySet().toArray()) {
      VirtualFile gdir = (VirtualFile)_gdir;
      if (VfsUtil.isAncestor(gdir, dir, false)) {
        gemsByDirectory.remove(gdir);
      }
    }
  }

  @Nullable
  public abstract VirtualFile getDirectory(Module module);

  @Nullable
  protected abstract String getGemName(@NotNull VirtualFile dir);

  protected boolean isIgnored(VirtualFile file) {
    return false;
  }

  @Nullable
  protected String getGemVersion(VirtualFile file) {
    return null;
  }

  protected boolean getGemGit(VirtualFile file) {
    return false;
  }

  @Nullable
  protected String getGemRef(VirtualFile file) {
    return null;
  }

  @Nullable
  protected String getDefaultGemVersion(Module module) {
    return null;
  }

  /**
   * Each non-empty, non-ignored subdirectory with a name becomes one FrozenGemInfo, and a null
   * version falls back to defaultGemVersion. Collecting into a HashSet merges entries that are
   * equal as GemInfo and loses directory order.
   */
  protected GemInfo[] getGems(@NotNull VirtualFile dir, String defaultGemVersion) {
    Set<GemInfo> gems = new HashSet<GemInfo>();

    for (VirtualFile child : dir.getChildren()) {

      // Names on the IDE's ignored-files list are skipped before any hook runs.
      if (child.isDirectory() && !FileTypeManager.getInstance().isFileIgnored(child.getName())) {
        if (!isIgnored(child) && child.getChildren().length != 0) { // if the dir is empty, also ignore
          final String gemName = getGemName(child);
          String gemVersion = getGemVersion(child);
          boolean gemGit = getGemGit(child);
          String gemRef = getGemRef(child);
          if (gemName != null) {
            gems.add(new FrozenGemInfo(gemName, gemVersion != null ? gemVersion : defaultGemVersion, child.getUrl(), gemGit, gemRef));
          }
        }
      }
    }

    return gems.toArray(new GemInfo[gems.size()]);
  }

}
