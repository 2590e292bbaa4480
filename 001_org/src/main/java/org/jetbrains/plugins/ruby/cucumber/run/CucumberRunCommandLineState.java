/*
 * Turns a CucumberRunConfiguration into the Ruby command line that runs Cucumber. The command line
 * starts as the default one from the base class, then gets environment setup for Cucumber, the
 * executable script and the target path. After that come the optional formatter, name and tag
 * filters, and flags. The user's raw runner options go last. Whether the TeamCity formatter is
 * added depends on whether those runner options already name a format. The same test also decides
 * whether the test runner console is attached.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.StringTokenizer;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RAbstractTestsCommandLineState;

/**
 * @noinspection NonConstantStringShouldBeStringBuffer
 */
public class CucumberRunCommandLineState extends RAbstractTestsCommandLineState {
  private static final Logger LOGGER = Logger.getInstance("#org.jetbrains.plugins.ruby.cucumber.run.CucumberRunCommandLineState");

  /**
   * System property name that this state hands to the base class through getSplitterPropertyName.
   */
  @NonNls
  public static final String CUCUMBER_SPLITTER_PROPERTY = "Cucumber.Splitter.Proportion";

  @NonNls public static final String CUCUMBER_RUNNER_OPTIONS_NAME_FILTER_KEY = "--name";
  @NonNls public static final String CUCUMBER_RUNNER_OPTIONS_TAGS_FILTER_KEY = "--tags";
  @NonNls public static final String CUCUMBER_RUNNER_OPTIONS_EXPAND_KEY = "--expand";
  @NonNls public static final String CUCUMBER_FULL_BACKTRACE_KEY = "--backtrace";
  @NonNls public static final String CUCUMBER_VERBOSE_KEY = "--verbose";
  @NonNls public static final String CUCUMBER_DRB_KEY = "--drb";

  @NonNls public static final String CUCUMBER_RUNNER_OPTIONS_FORMAT_KEY = "--format";
  @NonNls public static final String CUCUMBER_RUNNER_OPTIONS_FORMAT_SHORT_KEY = "-f";
  /**
   * Serves both as the value after --format on the command line and as the default value of the
   * CUCUMBER_FORMAT environment variable.
   */
  @NonNls public static final String CUCUMBER_RUNNER_OPTIONS_FORMAT_CLASS = "Teamcity::Cucumber::Formatter";
  @NonNls public static final String CUCUMER_RUNNER_OPTIONS_CUCUMBER_FORMAT = "CUCUMBER_FORMAT";

  public CucumberRunCommandLineState(final CucumberRunConfiguration configuration, final ExecutionEnvironment env) {
    super(configuration, env);
  }

  public CucumberRunConfiguration getConfig() {
    return (CucumberRunConfiguration)super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine(final AbstractRubyRunConfiguration.RunnerType runnerType) throws ExecutionException {

    final CucumberRunConfiguration config = getConfig();

    final RubyCommandLineData data = createDefaultCommandLine(config, runnerType);
    // The environment map and the arguments added below both belong to this GeneralCommandLine,
    // which travels inside the returned RubyCommandLineData.
    final GeneralCommandLine commandLine = data.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);

    final Map<String,String> envParams = commandLine.getEnvParams();
    assert envParams != null;

    final String runnerOptions = config.getRunnerOptions();

    final Sdk sdk = config.getSdk();
    assert sdk != null;

    final Module module = config.getModule();
    // Environment setup runs before any argument is added, so CUCUMBER_FORMAT is already in
    // envParams whatever path the switch takes.
    configureTestFrameworkSupport(envParams, sdk, module);

    // The asserts rely on validation in the configuration's getState, which rejects a run with no
    // SDK or no Cucumber executable before this state is built.
    final String executablePath = CucumberUtil.determinePreferredCucumberExecutablePath(module, config.getAlternativeSdk());
    assert executablePath != null;

    // The executable script comes first and then a single target, the features folder for
    // ALL_IN_FOLDER or the feature file for TEST_SCRIPT.
    switch(config.getTestType()) {
      case ALL_IN_FOLDER:
        addExecutionScript(data, commandLine, executablePath);
        commandLine.addParameter(config.getFeaturesFolderPath());
        break;
      case TEST_SCRIPT:
        addExecutionScript(data, commandLine, executablePath);
        commandLine.addParameter(config.getFeaturesFilePath());
        break;
      // Class and method test types are rejected here, so only folder and script runs can produce
      // a command line.
      case TEST_CLASS:
      case TEST_METHOD:
        throw new UnsupportedOperationException("Not implemented");
    }

    // add teamcity formatter if nedded
    if (isTeamcityFormatterNeeded()) {
      // Adds --format with the TeamCity formatter class, then --expand, and only when the user's
      // runner options name no format of their own.
      commandLine.addParameter(CUCUMBER_RUNNER_OPTIONS_FORMAT_KEY);
      commandLine.addParameter(CUCUMBER_RUNNER_OPTIONS_FORMAT_CLASS);
      commandLine.addParameter(CUCUMBER_RUNNER_OPTIONS_EXPAND_KEY);
    }

    addNameFilters(config, commandLine);

    final String tagsFilters = config.getTagsFilters();
    if (!StringUtil.isEmpty(tagsFilters)) {
      commandLine.addParameter(CUCUMBER_RUNNER_OPTIONS_TAGS_FILTER_KEY);
      commandLine.addParameter(tagsFilters);
    }

    // DRb is left out of debug runs even when the configuration enables it.
    if (config.isDrbEnabled() && runnerType != AbstractRubyRunConfiguration.RunnerType.DEBUG) {
      commandLine.addParameter(CUCUMBER_DRB_KEY);
    }

    if (config.isBacktraceEnabled()) {
      commandLine.addParameter(CUCUMBER_FULL_BACKTRACE_KEY);
    }

    if (config.isVerboseEnabled()) {
      commandLine.addParameter(CUCUMBER_VERBOSE_KEY);
    }

    // User runner options are appended after all generated arguments.
    addParams(commandLine, runnerOptions);

    return data;
  }

  /**
   * Static, so other callers can prepare the same Cucumber environment for a given SDK and module
   * without building a command line.
   */
  public static void configureTestFrameworkSupport(final Map<String, String> envParams,
                                                   @NotNull final Sdk sdk,
                                                   @Nullable final Module module) throws ExecutionException {
    configureTestFrameworksSupport(envParams, sdk, module,
                                   Collections.singletonList(SupportedTestFramework.CUCUMBER));

    // A CUCUMBER_FORMAT value already present in the environment is kept; only a missing one is
    // set to the TeamCity formatter class.
    if (!envParams.containsKey(CUCUMER_RUNNER_OPTIONS_CUCUMBER_FORMAT)) {
      envParams.put(CUCUMER_RUNNER_OPTIONS_CUCUMBER_FORMAT, CUCUMBER_RUNNER_OPTIONS_FORMAT_CLASS);
    }
  }

  protected boolean shouldAttachTestRunnerConsole() {
    // The test runner console is attached exactly when the TeamCity formatter arguments are added.
    return isTeamcityFormatterNeeded();
  }

  protected String getSplitterPropertyName() {
    return CUCUMBER_SPLITTER_PROPERTY;
  }

  /**
   * Checks if the command line with Cucumber runner arguments contains a specified option (e.g. "--foo")
   * @param cmdLine cmd line (runner options)
   * @param option key
   * @return true if the cmd line contains the specified option
   */
  private boolean hasOption(final String cmdLine, final String option) {
    // Matching the option followed by a space keeps the option name apart from its value. For
    // example, in "--tags @wip -f pretty" the text " -f " is found, and "-f pretty" matches
    // through startsWith.
    return cmdLine.contains(" " + option + " ") || cmdLine.startsWith(option + " "); // all this weird stuff in order not to check for -f --format options value
  }

  /** check if "--format" or "-f" is already specified in runner options  */
  private boolean isTeamcityFormatterNeeded() {
    // The runner options are never null, since the configuration setter turns null into an empty
    // string, so hasOption can call contains on them.
    final String cucumberRunnerOptions = getConfig().getRunnerOptions();
    return !hasOption(cucumberRunnerOptions, CUCUMBER_RUNNER_OPTIONS_FORMAT_KEY) &&
           !hasOption(cucumberRunnerOptions, CUCUMBER_RUNNER_OPTIONS_FORMAT_SHORT_KEY);
  }

  private void addNameFilters(final CucumberRunConfiguration configuration, final GeneralCommandLine commandLine) {
    final String filter = configuration.getFeatureElementNameFilter();
    if (!StringUtil.isEmptyOrSpaces(filter)) {
      // Each comma-separated piece that is not blank becomes its own "--name piece" pair. For
      // example, "login,,logout" yields --name login --name logout.
      final StringTokenizer filterTokenizer = new StringTokenizer(filter, ",");
      while (filterTokenizer.hasMoreElements()) {
        final String filterElement = filterTokenizer.nextElement();
        if (!StringUtil.isEmptyOrSpaces(filterElement)) {
          commandLine.addParameter(CUCUMBER_RUNNER_OPTIONS_NAME_FILTER_KEY);
          commandLine.addParameter(filterElement);
        }
      }
    }
  }

}
