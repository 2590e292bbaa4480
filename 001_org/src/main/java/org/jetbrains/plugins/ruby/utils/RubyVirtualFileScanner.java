package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

/** Finds the Ruby files of folders. */
public class RubyVirtualFileScanner {
  /** Adds the Ruby files in a folder and its subfolders to a list. */
  public static void addRubyFiles(@NotNull final VirtualFile folder, @NotNull final List<VirtualFile> result) {
    for (VirtualFile file : folder.getChildren()) {
      if (file.isDirectory()) {
        addRubyFiles(file, result);
      }
      else if (RubyFileType.RUBY.getDefaultExtension().equals(file.getExtension())) {
        result.add(file);
      }
    }
  }

  /** Whether the file is a Ruby source file. */
  public static boolean isRubyFile(@NotNull final VirtualFile file) {
    return !file.isDirectory() && RubyFileType.RUBY.getDefaultExtension().equals(file.getExtension());
  }

  /**
   * The directory itself and the files and folders under it: only its direct children when
   * nonRecursive is set, else the whole subtree.
   */
  public static List<VirtualFile> searchFilesUnderDirectory(final Module module, @NotNull final VirtualFile dir, final boolean nonRecursive) {
    final List<VirtualFile> result = new ArrayList<VirtualFile>();
    result.add(dir);
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory() && !nonRecursive) {
        result.addAll(searchFilesUnderDirectory(module, child, false));
      } else {
        result.add(child);
      }
    }
    return result;
  }
}
