/*
 * Builds the process command line for a rake run and wires the run console around it.
 * createRunCommandLine starts from the default Ruby command line and adds test-runner environment
 * variables when any test framework is attached. It then appends the rake gem script, the task
 * name, the enabled rake flags and the free-form task args. The attached framework list decides
 * whether the test-runner console is used, which splitter property name is returned and which
 * environment options are appended. When the process ends, the virtual file system is refreshed,
 * and the console gains stack-trace and file-link filters.
 */
package org.jetbrains.plugins.ruby.rake.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rake.RakeUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.filters.RFileLinksFilter;
import org.jetbrains.plugins.ruby.ruby.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RAbstractTestsCommandLineState;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class RakeRunCommandLineState extends RAbstractTestsCommandLineState {
  /**
   * Used when no framework or more than one framework is attached.
   */
  @NonNls
  private static final String DEFAULT_SPLITTER_PROPERTY = "Rake.Splitter.Proportion";

  public RakeRunCommandLineState(final RakeRunConfiguration config, final ExecutionEnvironment env) {
    super(config, env);
  }

  @Override
  public RakeRunConfiguration getConfig() {
    return (RakeRunConfiguration)super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine(final AbstractRubyRunConfiguration.RunnerType runnerType) throws ExecutionException {
    final RakeRunConfiguration config = getConfig();
    final RubyCommandLineData runCommandLine = createDefaultCommandLine(config, runnerType);

    // The parameters and environment added below go into this command line, which callers reach
    // through the returned data.
    final GeneralCommandLine cl =
      runCommandLine.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);

    // The environment map is changed in place, so the test-runner variables set below reach the
    // launched process.
    final Map<String, String> envParams = cl.getEnvParams();
    assert envParams != null;

    // getState runs validateConfiguration before this state is built, and validateRakeGem asserts
    // the same non-null SDK.
    final Sdk sdk = config.getSdk();
    assert sdk != null;

    // Only when at least one test framework is attached; otherwise the environment is left as the
    // default command line built it.
    if (shouldAttachTestRunnerConsole()) {
      configureTestRunnerEnvironment(envParams, sdk, config.getModule());
    }

    final String rakeExecutableScriptPath =
      RakeUtil.getRakeGemExecutableScriptPath(config.getModule(), sdk);
    // Argument order is the script, then the task name, then the flags, then the task args. For
    // example, task "test" with trace on and args "A=1" gives: script test --trace, followed by
    // A=1 through addParams.
    addExecutionScript(runCommandLine, cl, rakeExecutableScriptPath);

    // extra params 
    cl.addParameter(config.getTaskName());
    if (config.isOptionTraceEnabled()) {
      cl.addParameter("--trace");
    }
    if (config.isOptionDryrunEnabled()) {
      cl.addParameter("--dry-run");
    }
    if (config.isOptionPrereqsEnabled()) {
      cl.addParameter("--prereqs");
    }
    addParams(cl, config.getTaskArgs());

    return runCommandLine;
  }

  @Override
  protected String getSplitterPropertyName() {
    final List<SupportedTestFramework> list = getConfig().getAttachedTestFrameworks();
    String splitter = DEFAULT_SPLITTER_PROPERTY;
    // A framework-specific property is chosen only for exactly one framework. [RSPEC] gives
    // "RSpec.Splitter.Proportion", while [RSPEC, CUCUMBER] keeps the default.
    if (list.size() == 1) {
      final SupportedTestFramework framework = list.get(0);
      switch (framework) {
        case TEST_UNIT:
          splitter = "RubyTestUnit.Splitter.Proportion";
          break;
        case TEST_SPEC:
          splitter = "RubyTestSpec.Splitter.Proportion";
          break;
        case RSPEC:
          splitter = "RSpec.Splitter.Proportion";
          break;
        case CUCUMBER:
          splitter = "Cucumber.Splitter.Proportion";
          break;
        default:
      }
    }
    return splitter;
  }

  @Override
  @NotNull
  public ConsoleView createAndAttachConsole(@NotNull final Project project,
                                            @NotNull final ProcessHandler processHandler)
    throws ExecutionException {
    final ConsoleView consoleView = super.createAndAttachConsole(project,
                                                                 processHandler);
    // Refresh the virtual file system once the process has terminated
    processHandler.addProcessListener(
      new ProcessAdapter() {
        @Override
        public void processTerminated(final ProcessEvent event) {
          // Passing true refreshes asynchronously and picks up files the rake task created or
          // changed.
          VirtualFileManager.getInstance().refresh(true);
        }
      }
    );
    return consoleView;
  }

  @Override
  protected List<Filter> createConsoleMessageFilters() {
    // The superclass list is extended in place and returned.
    final List<Filter> list = super.createConsoleMessageFilters();

    final RakeRunConfiguration config = getConfig();
    list.add(
      new RStackTraceFilter(config.getProject(),
                            VirtualFileUtil.getParentDir(config.getWorkingDirectory()))
    );
    list.add(new RFileLinksFilter(config.getModule()));

    return list;
  }

  @Override
  protected boolean shouldAttachTestRunnerConsole() {
    // An empty framework list means a plain console and no test-runner environment.
    return !getConfig().getAttachedTestFrameworks().isEmpty();
  }

  private void configureTestRunnerEnvironment(final Map<String, String> parameters,
                                              final @NotNull Sdk sdk,
                                              final @Nullable Module module)
    throws ExecutionException {
    final List<SupportedTestFramework> frameworks =
      getConfig().getAttachedTestFrameworks();

    // Generic framework support is configured first, so the per-framework options below extend
    // whatever it set.
    configureTestFrameworksSupport(parameters, sdk, module, frameworks);

    // Now append specific TeamCity 'patches'
    if (frameworks.contains(SupportedTestFramework.RSPEC)) {
      // RSPEC 'patches'
      final String PROG_OPTION =
        "--require teamcity/spec/runner/formatter/teamcity/formatter " +
        "--format Spec::Runner::Formatter::TeamcityFormatter:matrix";

      final String SPEC_OPTS = "SPEC_OPTS";
      // Appended instead of replaced, so any SPEC_OPTS already in the map is kept.
      appendEnvOption(parameters, PROG_OPTION, SPEC_OPTS);
    }
    if (frameworks.contains(SupportedTestFramework.CUCUMBER)) {
      // Cucumber 'patches'
      final String PROG_OPTION = "--expand --format Teamcity::Cucumber::Formatter";

      final String CUCUMBER_OPTS = "CUCUMBER_OPTS";
      appendEnvOption(parameters, PROG_OPTION, CUCUMBER_OPTS);

      final String CUCUMBER_FORMAT = "CUCUMBER_FORMAT";
      // Unlike CUCUMBER_OPTS, CUCUMBER_FORMAT is overwritten outright.
      parameters.put(CUCUMBER_FORMAT, "Teamcity::Cucumber::Formatter");
    }
  }

  private void appendEnvOption(final Map<String, String> envParams,
                               final String newOpt, final String optionEnvVarName) {
    // With an existing value "--color", the result is "--color " followed by newOpt. With no
    // entry, the result is newOpt alone. An existing empty string leaves a leading space.
    final String existingValue = envParams.get(optionEnvVarName);
    final String fullValue;
    if (existingValue == null) {
      fullValue = newOpt;
    }
    else {
      fullValue = existingValue + " " + newOpt;
    }
    envParams.put(optionEnvVarName, fullValue);
  }
}
