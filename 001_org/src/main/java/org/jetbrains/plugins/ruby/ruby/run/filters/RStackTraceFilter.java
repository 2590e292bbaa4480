package org.jetbrains.plugins.ruby.ruby.run.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Links the "FILE:LINE" places of Ruby backtraces and error messages in console output, e.g.
 * "from ./lib/a.rb:12:in `foo'", to that line of the file. A relative path is taken from the
 * working directory of the run; places of files that don't exist are left as text.
 */
public class RStackTraceFilter implements Filter {
  private static final Pattern PLACE = Pattern.compile("((?:[A-Za-z]:)?[^\\s:\\[\\]'\"`(]+):(\\d+)");

  private final Project project;
  private final String workDir;

  public RStackTraceFilter(Project project, @Nullable String workDir) {
    this.project = project;
    this.workDir = workDir;
  }

  public Result applyFilter(String line, int entireLength) {
    final int lineStart = entireLength - line.length();
    final Matcher matcher = PLACE.matcher(line);
    while (matcher.find()) {
      File file = new File(matcher.group(1));
      if (!file.isAbsolute() && workDir != null && workDir.length() > 0) {
        file = new File(workDir, matcher.group(1));
      }
      final VirtualFile virtualFile = file.isFile() ? LocalFileSystem.getInstance().findFileByIoFile(file) : null;
      if (virtualFile != null) {
        final int lineNumber = Integer.parseInt(matcher.group(2)) - 1;
        return new Result(lineStart + matcher.start(), lineStart + matcher.end(),
                          new OpenFileHyperlinkInfo(project, virtualFile, Math.max(lineNumber, 0)));
      }
    }
    return null;
  }
}
