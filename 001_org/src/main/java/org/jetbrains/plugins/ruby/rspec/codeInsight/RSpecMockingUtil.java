/*
 * Finds the mock framework a module's specs use by reading spec/spec_helper.rb under each content
 * root and taking the name from its mock_with line. If no helper names one, it falls back to
 * "rspec". isRRFrameworkEnabled and determineUsedMockFrameworkAdapter both rely on this lookup,
 * and the adapter path is built from the name it returns.
 */
package org.jetbrains.plugins.ruby.rspec.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Which mock framework the specs use: "config.mock_with :NAME" in spec/spec_helper.rb, RSpec's own by default. */
public class RSpecMockingUtil {
  /**
   * MULTILINE lets ^ match at every line start. Leading blanks, a receiver prefix made of word
   * characters and dots, and an optional parenthesis are allowed. "  config.mock_with :rr" and
   * "config.mock_with(:mocha)" give "rr" and "mocha". "# config.mock_with :rr" does not match,
   * because "#" is not in the prefix class.
   */
  private static final Pattern MOCK_WITH = Pattern.compile("^\\s*[\\w.]*mock_with\\s*\\(?\\s*:(\\w+)", Pattern.MULTILINE);
  private static final String DEFAULT_FRAMEWORK = "rspec";

  public static boolean isRRFrameworkEnabled(@NotNull Module module) {
    return "rr".equals(determineUsedMockFramework(module));
  }

  /** The adapter file spec/adapters/mock_frameworks/NAME.rb under the RSpec lib folder, or null. */
  @Nullable
  public static VirtualFile determineUsedMockFrameworkAdapter(@NotNull Module module, @NotNull VirtualFile libDir) {
    // With the default the path is spec/adapters/mock_frameworks/rspec.rb. The result is null when
    // libDir has no such file.
    return libDir.findFileByRelativePath("spec/adapters/mock_frameworks/" + determineUsedMockFramework(module) + ".rb");
  }

  @NotNull
  private static String determineUsedMockFramework(@NotNull Module module) {
    // Content roots are tried in order. A root whose helper has no mock_with line does not end the
    // search, so a later root's helper can still decide.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      final VirtualFile helper = root.findFileByRelativePath("spec/spec_helper.rb");
      if (helper == null) continue;
      try {
        final Matcher matcher = MOCK_WITH.matcher(VfsUtil.loadText(helper));
        // Only the first matching line of a helper counts.
        if (matcher.find()) return matcher.group(1);
      }
      catch (IOException e) {
        // unreadable helper: RSpec's own mocks
      }
    }
    return DEFAULT_FRAMEWORK;
  }
}
