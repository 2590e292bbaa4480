/*
 * Base run state for Ruby test configurations. execute starts the process, attaches a console to
 * its handler and wraps both in the result. The console is either the SM test runner view, which
 * gets this class's message filters, or the superclass's plain console. Subclasses build the
 * command line and may override the splitter property name and whether the test runner console is
 * used. configureTestFrameworksSupport fills the child environment with RUBYLIB and framework
 * variables. The ENV_KEY constants name the variables that subclasses put into that environment.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.filters.RFileLinksFilter;
import org.jetbrains.plugins.ruby.ruby.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.utils.OSUtil;

public abstract class RAbstractTestsCommandLineState extends RubyAbstractCommandLineState {
  /**
   * Environment variable names that subclasses use to pass run settings to the spawned process.
   */
  @NonNls public static final String ENV_KEY_SCRIPT_PATH = "INTELLIJ_IDEA_RUN_CONF_SCRIPT_PATH";
  @NonNls public static final String ENV_KEY_USE_CONSOLE_RUNNER = "INTELLIJ_IDEA_RUN_CONF_USE_CONSOLE_RUNNER";
  @NonNls public static final String ENV_KEY_FOLDER_PATH = "INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH";
  @NonNls public static final String ENV_KEY_SEARCH_MASK = "INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK";
  @NonNls public static final String ENV_KEY_WORK_DIR = "INTELLIJ_IDEA_RUN_CONF_WORKING_DIR";
  @NonNls public static final String ENV_KEY_RUBY_ARGS_STRING = "INTELLIJ_IDEA_RUN_CONF_RUBY_ARGS";

  protected RAbstractTestsCommandLineState(AbstractRubyRunConfiguration runConfiguration, ExecutionEnvironment environment) {
    super(runConfiguration, environment);
    initConsoleBuilder();
  }

  @NotNull
  @Override
  public ConsoleView createAndAttachConsole(@NotNull Project project, @NotNull ProcessHandler processHandler) throws ExecutionException {
    BaseTestsOutputConsoleView consoleView = null;
    // The test runner branch bypasses the superclass console, so message filters are registered
    // here by hand.
    if (shouldAttachTestRunnerConsole()) {
      AbstractRubyRunConfiguration config = getConfig();
      consoleView = SMTestRunnerConnectionUtil.attachRunner(
        processHandler,
        new SMTRunnerConsoleProperties(config),
        getRunnerSettings(),
        getConfigurationSettings(),
        getSplitterPropertyName()
      );
      addConsoleMessageFilters(consoleView);
    } else {
      // If the superclass returns null, consoleView is still null and control reaches the
      // exception below.
      final ConsoleView view = super.createAndAttachConsole(project, processHandler);
      if (view != null) return view;
    }
    if (consoleView != null) return consoleView;
    // Reached only when neither branch produced a view.
    throw new IllegalStateException();
  }

  /**
   * Null by default and passed as is to attachRunner; subclasses override it to supply a key.
   */
  protected String getSplitterPropertyName() {
    return null;
  }

  @Override
  public ExecutionResult execute(@NotNull Executor executor, @NotNull ProgramRunner runner) throws ExecutionException {
    // The process starts before the console so the console can attach to its handler. The same
    // handler goes into the actions and the result.
    OSProcessHandler processHandler = startProcess();
    final AbstractRubyRunConfiguration config = getConfig();
    ConsoleView consoleView = createAndAttachConsole(config.getProject(), processHandler);
    return new DefaultExecutionResult(consoleView, processHandler, createActions(consoleView, processHandler, executor));
  }

    /**
     * Default true; a subclass returning false gets the plain console from the superclass instead.
     */
    protected boolean shouldAttachTestRunnerConsole() {
        return true;
    }

  @Override
  protected List<Filter> createConsoleMessageFilters() {
    final AbstractRubyRunConfiguration config = getConfig();
    // Ruby stack trace and file link filters are appended after the superclass filters, so the
    // returned list must be mutable.
    List<Filter> result = super.createConsoleMessageFilters();
    result.add(new RStackTraceFilter(config.getProject(), config.getWorkingDirectory()));
    result.add(new RFileLinksFilter(config.getModule()));
    return result;
  }

  protected static void configureTestFrameworksSupport(final Map<String, String> envs,
                                                       @NotNull final Sdk sdk,
                                                       @Nullable final Module module,
                                                       @NotNull final List<SupportedTestFramework> framworks)
    throws ExecutionException {
    // Set even for an empty framework list; the early return below skips only the load path and
    // the framework variables.
    envs.put("TEAMCITY_RAKE_RUNNER_MODE", "idea");

    if (framworks.isEmpty()) {
            return;
        }

    StringBuilder sb = new StringBuilder();
    // The load path starts with the common patch root, and each framework root is added after a
    // platform separator. With only Test::Unit-based frameworks the value is common + ':' +
    // testunit root on Unix, or ';' on Windows.
    sb.append(TestRunnerRubySourcesUtil.getLoadPath_PatchRoot_Common());
    // Autorunner and mediator script paths for this SDK and module are exported only when a
    // Test::Unit-based framework is in the list.
    if (SupportedTestFramework.containsTestUnitBasedFramework(framworks)) {
      sb.append(File.pathSeparatorChar).append(TestRunnerRubySourcesUtil.getLoadPath_PatchRoot_TestUnit());
      envs.put("TEAMCIY_RAKE_TU_AUTORUNNER_PATH",
               TC_RubySdkUtil.getSDKTestUnitAutoRunnerScriptPath(sdk, module));
      envs.put("TEAMCITY_RAKE_TU_TESTRUNNERMADIATOR_PATH",
               TC_RubySdkUtil.getSDKTestUnitTestRunnerMediatorScriptPath(sdk, module));
    }
    if (SupportedTestFramework.containsBddFramework(framworks)) {
      sb.append(File.pathSeparatorChar).append(TestRunnerRubySourcesUtil.getLoadPath_PatchRoot_Bdd());
    }
    final String rubyLibVarName = "RUBYLIB";
    final String rubyLibVarValue = OSUtil.appendToRUBYLIBEnvVariable(sb.toString());
    envs.put(rubyLibVarName, rubyLibVarValue);
    // The framework list is exported in serialized form alongside the load path.
    envs.put("TEAMCITY_RAKE_RUNNER_USED_FRAMEWORKS", SupportedTestFramework.serialize(framworks));
  }

  /**
   * A null or empty path leaves the map untouched, so no empty working directory variable is set.
   */
  protected void addWorkDirParameter(final Map<String, String> env, final String wdPath) {
    if (!StringUtil.isEmpty(wdPath)) {
      env.put(ENV_KEY_WORK_DIR, wdPath);
    }
  }

  /**
   * Filters are registered in the order createConsoleMessageFilters returns them.
   */
  private void addConsoleMessageFilters(BaseTestsOutputConsoleView consoleView) {
    final List<Filter> filters = createConsoleMessageFilters();
    for(Filter filter: filters) {
      consoleView.addMessageFilter(filter);
    }
  }
}
