/*
 * Builds the process command line for an RSpec run configuration. It starts from the default Ruby
 * command line, adds test-framework environment settings, and then follows the configured test
 * type. A folder run starts a bundled runner script and passes the folder, mask, spec runner and
 * formatter through environment variables. A single-script run starts the spec runner with the
 * script and formatter options as arguments. The --drb and --backtrace flags and the user's runner
 * options are appended last, so user options come after every generated argument.
 */
package org.jetbrains.plugins.ruby.rspec.run;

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
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RAbstractTestsCommandLineState;

public class RSpecRunCommandLineState extends RAbstractTestsCommandLineState {
  /**
   * Property name handed to the base class through getSplitterPropertyName.
   */
  @NonNls public static final String RSPEC_SPLITTER_PROPERTY = "RSpec.Splitter.Proportion";

  @NonNls public static final String ENV_KEY_SPEC_SCRIPT = "INTELLIJ_IDEA_RUN_CONF_SPEC_RUNNER_SCRIPT";
  @NonNls public static final String ENV_KEY_LOAD_SEPARATELY = "INTELLIJ_IDEA_RUN_CONF_RUN_SPECS_SEPARATELY";
  @NonNls public static final String ENV_KEY_IDEA_RSPEC_FORMATTER_CLASS_NAME = "INTELLIJ_IDEA_RUN_CONF_IDEA_SPEC_FORMATTER_CLASS_NAME";
  @NonNls public static final String ENV_KEY_IDEA_RSPEC_FORMATTER_PATH = "INTELLIJ_IDEA_RUN_CONF_IDEA_SPEC_FORMATTER_PATH";
  /**
   * These require/format options make the runner load the TeamCity formatter file and use its
   * class; folder runs pass the same two values through environment variables instead.
   */
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_REQUIRE_KEY = "--require";
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_FORMATTER_PATH = "teamcity/spec/runner/formatter/teamcity/formatter";
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_FORMATTER_KEY = "--format";
  @NonNls public static final String RSPEC_RUNNER_OPTIONS_FORMATTER_CLASS =
    "Spec::Runner::Formatter::TeamcityFormatter:matrix";
  @NonNls public static final String RSPEC_EXAMPLE_NAME_KEY = "--example";
  @NonNls public static final String RSPEC_DRB_KEY = "--drb";
  @NonNls public static final String RSPEC_FULL_BACKTRACE_KEY = "--backtrace";

  /**
   * Relative path, resolved to a full path by RubySupportLoader.getScriptFullPath.
   */
  @NonNls private static final String SPECS_IN_FOLDER_RUNNER_SCRIPT = "rb/testing/runner/specs_in_folder_runner.rb";

  public RSpecRunCommandLineState(final RSpecRunConfiguration configuration,
                                  final ExecutionEnvironment environment) {
    super(configuration, environment);
  }

  @Override
  public RSpecRunConfiguration getConfig() {
    // Narrows the stored configuration to the type this class's constructor accepts.
    return (RSpecRunConfiguration) super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine(final AbstractRubyRunConfiguration.RunnerType runnerType) throws ExecutionException {
    final RSpecRunConfiguration config = getConfig();
    final RubyCommandLineData cmdLineData = createDefaultCommandLine(config, runnerType);

    // The GeneralCommandLine is held as user data of cmdLineData, so the parameters and
    // environment entries added to it below are part of the returned value.
    final GeneralCommandLine cmdLine =
      cmdLineData.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);
    final Map<String, String> envParams = cmdLine.getEnvParams();
    assert envParams != null;

    // Read now but appended only at the end, after every generated argument.
    final String additionalSpecRunnerParams = config.getRunnerOptions();
    final Sdk sdk = config.getSdk();
    assert sdk != null;

    // Framework support is configured before the switch, so both test types get those environment
    // entries.
    configureTestFrameworkSupport(envParams, sdk, config.getModule());

    // prepare params
    final String specRunnerScript = getSpecsRunnerPath(config.getModule());
    assert specRunnerScript != null;

    // For TEST_SCRIPT the arguments follow in this order: runner script, test script path,
    // --require, formatter path, --format, formatter class, then an optional --example pair.
    switch (config.getTestType()) {
    case ALL_IN_FOLDER:
      // Folder path
      envParams.put("INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH", config.getTestsFolderPath());
      // File Mask
      envParams.put("INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK", config.getTestFileMask());
      // Working directory
      addWorkDirParameter(envParams, config.getWorkingDirectory());
      // rspec script
      envParams.put(ENV_KEY_SPEC_SCRIPT, specRunnerScript);
      // Additional Ruby Options
      envParams.put("INTELLIJ_IDEA_RUN_CONF_RUBY_ARGS", config.getRubyArgs());
      // RSpec Formatter Script
      envParams.put(ENV_KEY_IDEA_RSPEC_FORMATTER_PATH, RSPEC_RUNNER_OPTIONS_FORMATTER_PATH);
      envParams.put(ENV_KEY_IDEA_RSPEC_FORMATTER_CLASS_NAME, RSPEC_RUNNER_OPTIONS_FORMATTER_CLASS);

      // run the bundled specs-in-folder runner script
      final String specsInFolderRunnerFullpath = RubySupportLoader.getScriptFullPath(SPECS_IN_FOLDER_RUNNER_SCRIPT);
      assert specsInFolderRunnerFullpath != null;
      // The bundled folder runner is what gets executed; the spec runner path reaches it only
      // through ENV_KEY_SPEC_SCRIPT.
      addExecutionScript(cmdLineData, cmdLine, specsInFolderRunnerFullpath);
      break;

    case TEST_SCRIPT:
      addExecutionScript(cmdLineData, cmdLine, specRunnerScript);
      cmdLine.addParameter(config.getTestScriptPath());

      cmdLine.addParameter(RSPEC_RUNNER_OPTIONS_REQUIRE_KEY);
      cmdLine.addParameter(RSPEC_RUNNER_OPTIONS_FORMATTER_PATH);
      cmdLine.addParameter(RSPEC_RUNNER_OPTIONS_FORMATTER_KEY);
      cmdLine.addParameter(RSPEC_RUNNER_OPTIONS_FORMATTER_CLASS);

      final String exampleNameFilter = config.getExampleNameFilter();
      // Empty or null filters add nothing; a filter such as "adds items" becomes the two arguments
      // --example and adds items.
      if (!StringUtil.isEmpty(exampleNameFilter)) {
        cmdLine.addParameter(RSPEC_EXAMPLE_NAME_KEY);
        cmdLine.addParameter(exampleNameFilter);
      }
      break;
    // Class and method test types are rejected with an UnsupportedOperationException rather than
    // producing a command line.
    case TEST_CLASS:
    case TEST_METHOD:
      throw new UnsupportedOperationException("Not implemented");
    // Any other test type adds no script or test arguments.
    default:
      break;
    }

    // --drb argument
    if (config.isDrbEnabled() && runnerType != AbstractRubyRunConfiguration.RunnerType.DEBUG) {
      // not added for debug runs
      cmdLine.addParameter(RSPEC_DRB_KEY);
    }

    // add --backtrace if option is set
    if (config.isBacktraceEnabled()) {
      // Added after --drb, which is skipped for debug runs, and before the user's runner options.
      cmdLine.addParameter(RSPEC_FULL_BACKTRACE_KEY);
    }

    // special run options
    addParams(cmdLine, additionalSpecRunnerParams);

    return cmdLineData;
  }

  @Override
  protected String getSplitterPropertyName() {
    return RSPEC_SPLITTER_PROPERTY;
  }

  public static void configureTestFrameworkSupport(final Map<String, String> envParams, @NotNull final Sdk sdk, @Nullable final Module module)
    throws ExecutionException {
    // Delegates to the shared setup with RSpec as the only framework in the list.
    configureTestFrameworksSupport(envParams, sdk, module, Collections.singletonList(SupportedTestFramework.RSPEC));
  }

  @Nullable
  private String getSpecsRunnerPath(final Module module) {
    final RSpecRunConfiguration config = getConfig();
    final String specsRunnerPath;
    // A configured custom runner path overrides detection; otherwise the preferred spec executable
    // is resolved from the module and the configuration's alternative SDK, and the caller asserts
    // that the result is non-null.
    if (config.shouldUseCustomSpecRunner()) {
      specsRunnerPath = config.getCustomSpecsRunnerPath();
    } else {
      specsRunnerPath = RSpecUtil.determinePreferredSpecExecutablePath(module, config.getAlternativeSdk());
    }
    return specsRunnerPath;
  }
}
