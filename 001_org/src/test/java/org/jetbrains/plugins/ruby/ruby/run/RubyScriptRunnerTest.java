/*
 * Runs a real ruby found on the machine through the Ruby SDK support and the script runner.
 * setUpSdk registers the Ruby and JRuby SDK types if none are present, then finds or creates one
 * SDK that every test shares through the static field. The tests check the SDK's detected version
 * and roots, then run the gem script. They also stop long-running processes, find a running
 * console by its command line, and split coloured output at escape sequences.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevelUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Runs the machine's ruby through the Ruby SDK, as the gem tool is run. */
public class RubyScriptRunnerTest {
  static Sdk sdk;

  @BeforeAll
  static void setUpSdk() {
    // Registration happens only when no Ruby SDK type is found, so the types are not added twice
    // in one JVM.
    if (RubySdkType.getInstance() == null) {
      Extensions.registerExtension("com.intellij.sdkType", new RubySdkType());
      Extensions.registerExtension("com.intellij.sdkType", new JRubySdkType());
    }
    sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
  }

  @Test
  void runsGemScriptWithTheSdksRuby() throws Exception {
    assertTrue(RubySdkUtil.isRubySDK(sdk), "a ruby on PATH");
    // The version string is passed as the failure message, so a ruby other than 1.9 shows which
    // version was found.
    assertTrue(RubySdkType.isRuby19(sdk) && !RubySdkType.isRuby18(sdk), sdk.getVersionString());
    assertEquals(LanguageLevel.RUBY19, LanguageLevelUtil.getEffectiveLanguageLevel(sdk));
    // A root containing rubygems.rb shows that the SDK's library folders were located.
    assertTrue(Arrays.stream(RubySdkUtil.getSdkRoots(sdk)).anyMatch(root -> root.findChild("rubygems.rb") != null));
    String gem = RubySdkType.getBinPath(sdk) + "/gem";
    // The gem path is run as the script with --version as its argument; its output must be three
    // dot-separated numbers.
    Output out = RubyScriptRunner.runRubyScript(sdk, null, gem, null, new Runner.SameThreadMode(null), "-x", false, null, "--version");
    assertEquals(0, out.getExitCode(), out.getStderr());
    assertTrue(out.getStdout().trim().matches("\\d+\\.\\d+\\.\\d+"), out.getStdout());
  }

  @Test
  void stopsAProcessOnTimeoutOrCancel() throws Exception {
    long start = System.currentTimeMillis();
    // Each run sleeps for 30 seconds, so a nonzero exit together with the 10-second bound below
    // shows the process was stopped rather than left to finish.
    Output out = RubyScriptRunner.runRubyScript(sdk, null, "-e", null, new Runner.SameThreadMode(false, "t", 1), null, false, null, "sleep 30");
    assertNotEquals(0, out.getExitCode());
    ExecutionMode mode = new Runner.SameThreadMode("t");
    // A cancel check that always answers true ends the second run.
    mode.setShouldCancelFun(o -> true);
    out = RubyScriptRunner.runRubyScript(sdk, null, "-e", null, mode, null, false, null, "sleep 30");
    assertNotEquals(0, out.getExitCode());
    assertTrue(System.currentTimeMillis() - start < 10000);
  }

  @Test
  void runsInAConsoleThatCanBeFoundWhileRunning() throws Exception {
    // The latch opens once the output contains 42, so the console search below runs only while the
    // process is alive.
    CountDownLatch printed = new CountDownLatch(1);
    ProcessAdapter listener = new ProcessAdapter() {
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        if (event.getText().contains("42")) printed.countDown();
      }
    };
    // $stdin.read keeps the process running after it prints, so it is still there to be found.
    String[] script = {"-e", "puts 6*7; $stdout.flush; $stdin.read"};
    RubyScriptRunner.runRubyScriptInConsole(listener, null, null, true, "t",
      new MergingCommandLineArgumentsProvider(script, null, null, null, sdk), null, null, null, null);
    assertTrue(printed.await(10, TimeUnit.SECONDS));
    // The console is matched by its command-line text; after the process is destroyed, the same
    // search must find nothing.
    ProcessHandler handler = ExecutionHelper.findRunningConsole(null, s -> s.contains("6*7"));
    assertNotNull(handler);
    handler.destroyProcess();
    assertTrue(handler.waitFor(5000));
    assertNull(ExecutionHelper.findRunningConsole(null, s -> s.contains("6*7")));
  }

  @Test
  void splitsColouredOutputAtAnsiSequences() throws Exception {
    // Prints plain text, a red colour sequence, a reset and more plain text, with no newline.
    Process process = Runner.createProcess(null, true, null, sdk, sdk.getHomePath(), "-e", "print \"a\\e[0;31mred\\e[0;0mplain\"");
    ColoredProcessHandler handler = new ColoredProcessHandler(process, "ruby", null);
    StringBuffer pieces = new StringBuffer();
    handler.addProcessListener(new ProcessAdapter() {
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        // Each chunk is logged with its output type, the escape character written as ESC. The
        // expected string shows that text after a colour sequence is reported under a type named
        // by that sequence.
        pieces.append(outputType.toString().replace("\u001B", "ESC")).append(':').append(event.getText()).append(' ');
      }
    });
    handler.startNotify();
    assertTrue(handler.waitFor(10000));
    assertEquals("stdout:a ESC[0;31m:red ESC[0;0m:plain ", pieces.toString());
  }
}
