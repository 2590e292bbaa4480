package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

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
}
