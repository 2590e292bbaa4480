package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;

/**
 * The folders of the plug-in's Ruby sources that a test run puts on RUBYLIB: there the test
 * frameworks' reporters that print their events as test-runner service messages.
 */
public class TestRunnerRubySourcesUtil {
  @NonNls private static final String PATCH_ROOT = "rb/testing/patch/";

  private TestRunnerRubySourcesUtil() {
  }

  /** What every framework's reporter uses (the service message format). */
  @NotNull
  public static String getLoadPath_PatchRoot_Common() throws ExecutionException {
    return getPath("common");
  }

  /** Test::Unit based frameworks: test/unit/ui/teamcity/testrunner. */
  @NotNull
  public static String getLoadPath_PatchRoot_TestUnit() throws ExecutionException {
    return getPath("testunit");
  }

  /** RSpec and Cucumber. */
  @NotNull
  public static String getLoadPath_PatchRoot_Bdd() throws ExecutionException {
    return getPath("bdd");
  }

  private static String getPath(String folder) throws ExecutionException {
    final String path = RubySupportLoader.getScriptFullPath(RubySupportLoader.class, PATCH_ROOT + folder);
    if (path == null) {
      throw new ExecutionException("The plug-in's Ruby sources " + PATCH_ROOT + folder + " are missing");
    }
    return path;
  }
}
