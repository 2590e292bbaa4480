/*
 * Checks that the backtrace filter links a file place in console output to that file and line,
 * resolving relative paths against the working directory given to the constructor. It returns no
 * result when the named file does not exist.
 */
package org.jetbrains.plugins.ruby.ruby.run.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/** Places in Ruby backtraces become links to the file's line, relative ones from the working directory. */
public class RStackTraceFilterTest {
  @Test
  void linksPlacesOfExistingFiles(@TempDir File dir) throws Exception {
    File script = new File(dir, "a.rb");
    Files.writeString(script.toPath(), "x\ny\nraise 'no'\n");
    RStackTraceFilter filter = new RStackTraceFilter(null, dir.getPath());

    String line = "\tfrom ./a.rb:3:in `<main>'\n";
    // The second argument is the end offset of the line within the whole output, so this line
    // starts at offset 100 and every expected offset is shifted by 100.
    Filter.Result result = filter.applyFilter(line, 100 + line.length());
    assertEquals(100 + line.indexOf("./a.rb"), result.highlightStartOffset);
    assertEquals(100 + line.indexOf(":in"), result.highlightEndOffset);
    assertEquals(script.getCanonicalPath(), new File(((OpenFileHyperlinkInfo)result.hyperlinkInfo).getDescriptor().getFile().getPath()).getCanonicalPath());
    // Link lines are zero-based, so ':3' gives 2.
    assertEquals(2, ((OpenFileHyperlinkInfo)result.hyperlinkInfo).getDescriptor().getLine());

    String absolute = "/nowhere/b.rb:1: warning, then " + script.getPath() + ":1: syntax error";
    // With two places in one line, the link goes to the one whose file exists, even though it
    // comes after the missing one.
    assertEquals(absolute.lastIndexOf(script.getPath()), filter.applyFilter(absolute, absolute.length()).highlightStartOffset);
    assertNull(filter.applyFilter("missing.rb:2:in `x'", 19));
  }
}
