/*
 * Builds the Ruby command line that runs Test::Unit or Shoulda tests for one run configuration. It
 * starts from the superclass's default command line, adds test-framework support to that command
 * line's environment map, then branches on the configured test type. Single-method and
 * whole-script runs execute the user's script directly. Class and folder runs execute a bundled
 * runner script and pass their targets and the runner class through environment variables.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;

public class RTestUnitRunCommandLineState extends RAbstractTestsCommandLineState {
  /**
   * Key under which the proportion of the test-results splitter is stored; getSplitterPropertyName
   * hands it to the superclass.
   */
  @NonNls public static final String RTEST_UNIT_SPLITTER_PROPERTY = "RubyTestUnit.Splitter.Proportion";
  @NonNls public static final String ENV_KEY_QUALIFIED_CLASS_NAME = "INTELLIJ_IDEA_RUN_CONF_QUALIFIED_CLASS_NAME";
  @NonNls public static final String ENV_KEY_IDEA_TUNIT_RUNNER_CLASS_NAME = "INTELLIJ_IDEA_RUN_CONF_IDEA_TUNIT_RUNNER_CLASS_NAME";
  @NonNls public static final String ENV_KEY_IDEA_TUNIT_RUNNER_PATH = "INTELLIJ_IDEA_RUN_CONF_IDEA_TUNIT_RUNNER_PATH";
  /**
   * Runner class name and require path, placed in the environment only for TEST_CLASS and
   * ALL_IN_FOLDER runs, where a bundled runner script is executed.
   */
  @NonNls public static final String IDEA_TUNIT_RUNNER_CLASS_NAME = "Test::Unit::UI::TeamCity::TestRunner";
  @NonNls public static final String IDEA_TUNIT_RUNNER_PATH = "test/unit/ui/teamcity/testrunner";
  /**
   * Relative paths, resolved through RubySupportLoader.getScriptFullPath before being added as the
   * execution script.
   */
  @NonNls private static final String classRunnerScriptPath = "rb/testing/runner/tunit_class_runner.rb";
  @NonNls private static final String folderRunnerScriptPath = "rb/testing/runner/tunit_in_folder_runner.rb";

  @NonNls public static final String TESTS_CHOOSE_METHOD_PATAMETER = "--name ";
  @NonNls public static final String ENV_KEY_IDEA_TUNIT_RUNNER_TEST_METHOD_NAME = "INTELLIJ_IDEA_RUN_CONF_TEST_METHOD_NAME";
  /**
   * Frameworks passed to configureTestFrameworksSupport for every run, whatever the test type.
   */
  private static final List<SupportedTestFramework> supportedFrameworks = Arrays.asList(
    SupportedTestFramework.TEST_UNIT, SupportedTestFramework.SHOULDA);

  public RTestUnitRunCommandLineState(RTestUnitRunConfiguration runConfiguration, ExecutionEnvironment environment) {
    super(runConfiguration, environment);
  }

  @Override
  public RTestUnitRunConfiguration getConfig() {
    // The cast holds because the constructor only accepts an RTestUnitRunConfiguration and passes
    // it to the superclass.
    return (RTestUnitRunConfiguration) super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine(AbstractRubyRunConfiguration.RunnerType runType)
    throws ExecutionException {
    final RTestUnitRunConfiguration config = getConfig();
    final RubyCommandLineData runCommandLineData = createDefaultCommandLine(config, runType);
    final GeneralCommandLine commandLine = runCommandLineData.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);
    final Map<String, String> envs = commandLine.getEnvParams();
    // The environment map and the SDK asserted here are both used below: the map receives every
    // runner setting, and framework support is configured against the SDK.
    assert envs != null;

    final Sdk sdk = config.getSdk();
    assert sdk != null;
    configureRunnerEnvironment(envs, sdk, config.getModule());
    String scriptPath = config.getTestScriptPath();
    String methodName;
    switch (config.getTestType()) {
      case TEST_METHOD: {

        addExecutionScript(runCommandLineData, commandLine, scriptPath);
        methodName = config.getTestMethodName();
        // Shoulda-style method names go to the runner through an environment variable. Any other
        // name becomes an option after the script, so a method test_foo adds "--name=test_foo".
        if (ShouldaUtil.isShouldaTestMethodName(methodName)) {
          envs.put(ENV_KEY_IDEA_TUNIT_RUNNER_TEST_METHOD_NAME, methodName);
        } else {
          addParams(commandLine, "--name=" + methodName);
        }
        break;
      }
      case TEST_SCRIPT: {
        addExecutionScript(runCommandLineData, commandLine, scriptPath);
        break;
      }
      case TEST_CLASS: {
        // For class runs the user's script is not executed directly; the bundled class runner
        // reads the script path and qualified class name from these variables.
        envs.put(ENV_KEY_SCRIPT_PATH, config.getTestScriptPath());
        envs.put(ENV_KEY_QUALIFIED_CLASS_NAME, config.getTestQualifiedClassName());
        envs.put(ENV_KEY_IDEA_TUNIT_RUNNER_PATH, IDEA_TUNIT_RUNNER_PATH);
        envs.put(ENV_KEY_IDEA_TUNIT_RUNNER_CLASS_NAME, IDEA_TUNIT_RUNNER_CLASS_NAME);
        addExecutionScript(runCommandLineData, commandLine, RubySupportLoader.getScriptFullPath(classRunnerScriptPath));
        break;
      }
      case ALL_IN_FOLDER:
        // Folder runs pass the folder, the file mask and the working directory to the bundled
        // folder runner through the environment.
        envs.put(ENV_KEY_FOLDER_PATH, config.getTestsFolderPath());
        envs.put(ENV_KEY_SEARCH_MASK, config.getTestFileMask());
        addWorkDirParameter(envs, config.getWorkingDirectory());
        envs.put(ENV_KEY_IDEA_TUNIT_RUNNER_PATH, IDEA_TUNIT_RUNNER_PATH);
        envs.put(ENV_KEY_IDEA_TUNIT_RUNNER_CLASS_NAME, IDEA_TUNIT_RUNNER_CLASS_NAME);
        addExecutionScript(runCommandLineData, commandLine, RubySupportLoader.getScriptFullPath(folderRunnerScriptPath));
        break;
    }
    return runCommandLineData;
  }

  @Override
  protected String getSplitterPropertyName() {
    return RTEST_UNIT_SPLITTER_PROPERTY;
  }

  private void configureRunnerEnvironment(final Map<String, String> envs, @NotNull final Sdk sdk, @Nullable final Module module)
    throws ExecutionException {
        // Delegates to the superclass with the fixed framework list, so every test type gets the
        // same framework environment.
        configureTestFrameworksSupport(envs, sdk, module, supportedFrameworks);
    }

}
