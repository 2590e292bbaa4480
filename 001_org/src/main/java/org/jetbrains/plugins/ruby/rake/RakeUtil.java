package org.jetbrains.plugins.ruby.rake;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Finding rake and the Rakefile of a folder.
 */
public class RakeUtil {
  @NonNls public static final String RAKE_GEM_EXECUTABLE = "rake";
  /** The names rake looks for, in its order. */
  @NonNls private static final String[] RAKEFILE_NAMES = {"rakefile", "Rakefile", "rakefile.rb", "Rakefile.rb"};

  private RakeUtil() {
  }

  /** The rake script of the SDK: in its gems bin folder, else beside its interpreter; null if there is none. */
  @Nullable
  public static String getRakeGemExecutableScriptPath(@Nullable Module module, @Nullable Sdk sdk) {
    for (String folder : new String[]{RubySdkUtil.getGemsBinFolderPath(sdk), RubySdkType.getBinPath(sdk)}) {
      if (folder != null && new File(folder, RAKE_GEM_EXECUTABLE).isFile()) {
        return new File(folder, RAKE_GEM_EXECUTABLE).getPath();
      }
    }
    return null;
  }

  public static boolean rakeFileExists(@Nullable VirtualFile dir) {
    if (dir == null || !dir.isDirectory()) {
      return false;
    }
    for (String name : RAKEFILE_NAMES) {
      if (dir.findChild(name) != null) {
        return true;
      }
    }
    return false;
  }
}
