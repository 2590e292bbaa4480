package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Runs the machine's ruby through the Ruby SDK, as the gem tool is run. */
public class RubyScriptRunnerTest {
  static Sdk sdk;

  @BeforeAll
  static void setUpSdk() {
    if (RubySdkType.getInstance() == null) {
      Extensions.registerExtension("com.intellij.sdkType", new RubySdkType());
      Extensions.registerExtension("com.intellij.sdkType", new JRubySdkType());
    }
    sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
  }

  @Test
  void runsGemScriptWithTheSdksRuby() throws Exception {
    assertTrue(RubySdkUtil.isRubySDK(sdk), "a ruby on PATH");
    assertTrue(RubySdkType.isRuby19(sdk) && !RubySdkType.isRuby18(sdk), sdk.getVersionString());
    String gem = RubySdkType.getBinPath(sdk) + "/gem";
    Output out = RubyScriptRunner.runRubyScript(sdk, null, gem, null, new Runner.SameThreadMode(null), "-x", false, null, "--version");
    assertEquals(0, out.getExitCode(), out.getStderr());
    assertTrue(out.getStdout().trim().matches("\\d+\\.\\d+\\.\\d+"), out.getStdout());
  }

  @Test
  void stopsAProcessOnTimeoutOrCancel() throws Exception {
    long start = System.currentTimeMillis();
    Output out = RubyScriptRunner.runRubyScript(sdk, null, "-e", null, new Runner.SameThreadMode(false, "t", 1), null, false, null, "sleep 30");
    assertNotEquals(0, out.getExitCode());
    ExecutionMode mode = new Runner.SameThreadMode("t");
    mode.setShouldCancelFun(o -> true);
    out = RubyScriptRunner.runRubyScript(sdk, null, "-e", null, mode, null, false, null, "sleep 30");
    assertNotEquals(0, out.getExitCode());
    assertTrue(System.currentTimeMillis() - start < 10000);
  }
}
