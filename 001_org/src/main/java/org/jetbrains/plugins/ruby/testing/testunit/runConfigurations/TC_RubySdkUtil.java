/*
 * Finds the file-system paths of the test/unit autorunner and test runner mediator Ruby scripts
 * for an SDK. Both public getters call one resolver. The resolver looks in the lib folder of the
 * test-unit gem, which it finds through the module when one is given and through the SDK
 * otherwise. If there is no such gem, it searches the SDK roots, but only for a Ruby 1.8 SDK. Each
 * failure is reported as an ExecutionException with a localized message.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public class TC_RubySdkUtil {

  @NonNls
  public static final String AUTORUNNER_SCRIPT_PATH = "test/unit/autorunner.rb";
  @NonNls
  public static final String TESTRUNNERMEDIATOR_SCRIPT_PATH = "test/unit/ui/testrunnermediator.rb";

  /**
   * The class has only static helpers, so it is never instantiated.
   */
  private TC_RubySdkUtil() {
  }

  @NotNull
  public static String getSDKTestUnitAutoRunnerScriptPath(@NotNull final Sdk sdk, @Nullable final Module module) throws ExecutionException {
    return resolveScriptPath(sdk, module, AUTORUNNER_SCRIPT_PATH);
  }

  @NotNull
  public static String getSDKTestUnitTestRunnerMediatorScriptPath(@NotNull final Sdk sdk, @Nullable final Module module) throws ExecutionException {
    return resolveScriptPath(sdk, module, TESTRUNNERMEDIATOR_SCRIPT_PATH);
  }

  /**
   * Once the gem is found, a missing lib folder or a missing script is an error, and the SDK roots
   * are not tried. For example, if the gem is present but has no test/unit/autorunner.rb, the
   * gem's script-not-found message is thrown.
   */
  private static String resolveScriptPath(final Sdk sdk, @Nullable final Module module, final String scriptPath) throws ExecutionException {
    GemInfo testUnitGem = findTestUnitGem(sdk, module);
    if (testUnitGem != null) {
      VirtualFile libDirectory = testUnitGem.getLibFolder();
      if (libDirectory == null) {
        throw new ExecutionException(RBundle.message("ruby.test.runner.sdk.gem.lib.not.found", sdk.getHomePath()));
      }
      VirtualFile utlIn = libDirectory.findFileByRelativePath(scriptPath);
      if (utlIn == null) {
        throw new ExecutionException(RBundle.message("ruby.test.runner.sdk.gem.script.not.found", scriptPath, sdk.getHomePath()));
      }
      return utlIn.getPath();
    }
    // SDK roots are scanned in order, and the first root that contains the relative path wins. A
    // non-1.8 SDK without the gem goes straight to the final throw.
    if (RubySdkType.isRuby18(sdk)) {
      VirtualFile[] files = RubySdkUtil.getSdkRoots(sdk);
      for (VirtualFile file : files) {
        VirtualFile relativeFile = file.findFileByRelativePath(scriptPath);
        if (relativeFile != null) {
          return relativeFile.getPath();
        }
      }
    }
    throw new ExecutionException(RBundle.message("ruby.test.runner.sdk.script.not.found", scriptPath, sdk.getHomePath()));
  }

  /**
   * When a module is given, it takes precedence over the SDK for the gem lookup. The result may be
   * null.
   */
  private static GemInfo findTestUnitGem(final Sdk sdk, final Module module) {
    GemInfo testUnit;
    if (module != null) {
      testUnit = GemSearchUtil.findGem(module, "test-unit");
    }
    else {
      testUnit = GemSearchUtil.findGem(sdk, "test-unit");
    }
    return testUnit;
  }

}
