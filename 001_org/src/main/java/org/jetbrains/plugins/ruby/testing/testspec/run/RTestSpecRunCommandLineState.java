/*
 * Builds the process command line for running test/spec tests from an RTestSpecRunConfiguration.
 * createRunCommandLine takes the default Ruby command line made by the base class, adds test/spec
 * framework support to its environment map, then appends the runner script, the user's runner
 * options, an optional example filter and finally the test script path. The GeneralCommandLine is
 * read back from the returned data's user data and changed in place, so argument order follows the
 * call order.
 */
package org.jetbrains.plugins.ruby.testing.testspec.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.testspec.TestSpecUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RAbstractTestsCommandLineState;

public class RTestSpecRunCommandLineState extends RAbstractTestsCommandLineState {
  /**
   * Name reported by getSplitterPropertyName.
   */
  @NonNls
  public static final String RTEST_SPEC_SPLITTER_PROPERTY = "RubyTestSpec.Splitter.Proportion";
  @NonNls
  public static final String TESTSPEC_TEST_NAME_KEY = "--name";

  public RTestSpecRunCommandLineState(final RTestSpecRunConfiguration runConfiguration,
                                      final ExecutionEnvironment environment) {
    super(runConfiguration, environment);
  }

  @Override
  public RTestSpecRunConfiguration getConfig() {
    // The cast holds because the constructor hands only an RTestSpecRunConfiguration to the base
    // class.
    return (RTestSpecRunConfiguration) super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine(final AbstractRubyRunConfiguration.RunnerType runnerType) throws ExecutionException {
    final RTestSpecRunConfiguration config = getConfig();
    final RubyCommandLineData runParams =
        createDefaultCommandLine(config, runnerType);

    // The command line built by createDefaultCommandLine is fetched back here and edited in place;
    // the returned runParams carries these edits.
    final GeneralCommandLine line = runParams.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);
    final Map<String, String> envMap = line.getEnvParams();
    assert envMap != null;

    //Read specification properties
    final String options = config.getRunnerOptions();
    final Sdk sdk = config.getSdk();

    assert sdk != null;

    final Module module = config.getModule();
    configureTestSpecSupport(envMap, sdk, module);

    // The runner path comes from the module and the alternative SDK, not from the sdk checked
    // above.
    final String path = TestSpecUtil.determineRunnerPath(config.getModule(), config.getAlternativeSdk());
    assert path != null;
    addExecutionScript(runParams, line, path);

    addParams(line, options);

    // For exampleName "adds numbers" the line gets "--name" and "adds numbers" as two parameters;
    // null or empty skips the filter.
    String exampleName = config.getExampleName();
    if (!StringUtil.isEmpty(exampleName)) {
      line.addParameter(TESTSPEC_TEST_NAME_KEY);
      line.addParameter(exampleName);
    }
    addParams(line, config.getTestScriptPath());

    return runParams;
  }

  @Override
  protected String getSplitterPropertyName() {
    return RTEST_SPEC_SPLITTER_PROPERTY;
  }

  /**
   * Applies the shared framework setup with only TEST_SPEC in the list.
   */
  private static void configureTestSpecSupport(final Map<String, String> envMap,
                                               @NotNull final Sdk sdk,
                                               @Nullable final Module module) throws ExecutionException {
    configureTestFrameworksSupport(envMap, sdk, module,
                                   Collections.singletonList(SupportedTestFramework.TEST_SPEC));
  }
}
