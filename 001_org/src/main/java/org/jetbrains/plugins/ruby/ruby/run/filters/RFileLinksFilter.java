package org.jetbrains.plugins.ruby.ruby.run.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Links the Ruby files a run names in its output with no line ("test/user_test.rb", "lib/a.rb")
 * to the file, where the path is one under a content root of the module.
 */
public class RFileLinksFilter implements Filter {
  private static final Pattern FILE = Pattern.compile("(?<![\\w/.-])([\\w.-]+(?:/[\\w.-]+)*\\.rb)(?![\\w:])");

  private final Module module;

  public RFileLinksFilter(@Nullable Module module) {
    this.module = module;
  }

  public Result applyFilter(String line, int entireLength) {
    if (module == null) {
      return null;
    }
    final int lineStart = entireLength - line.length();
    final Matcher matcher = FILE.matcher(line);
    while (matcher.find()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        final VirtualFile file = root.findFileByRelativePath(matcher.group(1));
        if (file != null && !file.isDirectory()) {
          return new Result(lineStart + matcher.start(1), lineStart + matcher.end(1), new OpenFileHyperlinkInfo(module.getProject(), file, 0));
        }
      }
    }
    return null;
  }
}
