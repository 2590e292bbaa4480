package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Finds the Ruby files of folders. */
public class RubyVirtualFileScanner {
  /** Adds the Ruby files in a folder and its subfolders to a collection. */
  public static void addRubyFiles(@NotNull final VirtualFile folder, @NotNull final Collection<VirtualFile> result) {
    for (VirtualFile file : folder.getChildren()) {
      if (file.isDirectory()) {
        addRubyFiles(file, result);
      }
      else if (isRubyFile(file)) {
        result.add(file);
      }
    }
  }

  /** Whether the file is a Ruby source file; false when there is none. */
  public static boolean isRubyFile(@Nullable final VirtualFile file) {
    return file != null && !file.isDirectory() && RubyFileType.RUBY.getDefaultExtension().equals(file.getExtension());
  }

  /**
   * The directory itself and the files and folders under it: only its direct children when
   * nonRecursive is set, else the whole subtree.
   */
  public static List<VirtualFile> searchFilesUnderDirectory(final Module module, @NotNull final VirtualFile dir, final boolean nonRecursive) {
    final List<VirtualFile> result = new ArrayList<VirtualFile>();
    result.add(dir);
    addFilesFromDirectory(dir, result, !nonRecursive, true, true);
    return result;
  }

  /** Adds the Ruby files in a folder and its subfolders to a map, keyed by path. */
  public static void addRubyFiles(@NotNull final VirtualFile folder, @NotNull final Map<String, VirtualFile> result) {
    final List<VirtualFile> files = new ArrayList<VirtualFile>();
    addRubyFiles(folder, files);
    for (VirtualFile file : files) {
      result.put(file.getPath(), file);
    }
  }

  /** Adds the files and/or folders in a folder to a list, descending into subfolders when recursive. */
  public static void addFilesFromDirectory(@NotNull final VirtualFile dir, @NotNull final List<VirtualFile> result,
                                           final boolean recursive, final boolean addFiles, final boolean addDirs) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) {
        if (addDirs) result.add(child);
        if (recursive) addFilesFromDirectory(child, result, true, addFiles, addDirs);
      } else if (addFiles) {
        result.add(child);
      }
    }
  }

  /** The root (when withRoot) and the files and/or folders at any depth under it. */
  public static List<VirtualFile> getRelativeFilesUnderRoot(@NotNull final VirtualFile root, final boolean withRoot,
                                                            final boolean addFiles, final boolean addDirs) {
    final List<VirtualFile> result = new ArrayList<VirtualFile>();
    if (withRoot) result.add(root);
    addFilesFromDirectory(root, result, true, addFiles, addDirs);
    return result;
  }

  /** The "lib" folder of each of the given folders that has one. */
  public static List<VirtualFile> findLibsSubDirectories(@NotNull final VirtualFile[] dirs) {
    final List<VirtualFile> result = new ArrayList<VirtualFile>();
    for (VirtualFile dir : dirs) {
      final VirtualFile lib = dir.isDirectory() ? dir.findChild("lib") : null;
      if (lib != null && lib.isDirectory()) result.add(lib);
    }
    return result;
  }
}
