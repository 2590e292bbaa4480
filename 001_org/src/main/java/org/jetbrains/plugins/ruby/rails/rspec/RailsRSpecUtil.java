package org.jetbrains.plugins.ruby.rails.rspec;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RailsRSpecUtil {
  public static final String SPEC_FILE_SUFFIX = "_spec.rb";

  private RailsRSpecUtil() {
  }

  /**
   * Maps a directory under the source root onto the spec root and returns the matching
   * spec directory, or the spec file for the given name if one is passed.
   */
  @Nullable
  public static VirtualFile getSpectTest(VirtualFile specRoot, VirtualFile sourceRoot, VirtualFile sourceDir,
                                         @Nullable String fileName) {
    if (sourceDir != null && specRoot != null && sourceRoot != null) {
      final String relativePath = VfsUtil.getRelativePath(sourceDir, sourceRoot, '/');
      // An empty relative path means the source dir is the source root itself, which maps to the
      // spec root.
      final VirtualFile specDir = relativePath.length() == 0 ? specRoot : specRoot.findFileByRelativePath(relativePath);
      if (fileName == null) {
        // Without a file name, the spec directory is returned, which is null if it does not exist.
        return specDir;
      }
      if (specDir != null) {
        return specDir.findChild(fileName + "_spec.rb");
      }
    }
    return null;
  }

  /**
   * Every "_spec" is removed. "user_spec.rb" gives "user.rb", and "index.html.erb_spec.rb" gives
   * "index.html.erb". Null when no name remains.
   */
  public static String getSpecTargetFileNameBy(@NotNull String specFileName) {
    final String targetFileName = specFileName.replace("_spec", "");
    final String nameWithoutExtension = FileUtil.getNameWithoutExtension(targetFileName);
    if (nameWithoutExtension == null) {
      return null;
    }
    // names like "index.html.erb" keep their inner extension, so only ".rb" is cut off
    if (nameWithoutExtension.indexOf('.') != -1 && targetFileName.endsWith(".rb")) {
      return targetFileName.substring(0, targetFileName.length() - 3);
    }
    return targetFileName;
  }
}
