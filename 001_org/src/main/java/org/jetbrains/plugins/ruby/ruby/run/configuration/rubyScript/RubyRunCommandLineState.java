/*
 * Builds the command line for a single Ruby script run and links backtrace places in its console
 * output to the source. createRunCommandLine starts from the base class's default command line for
 * the runner type. It then appends the trimmed script path, followed by the script arguments, so
 * the script comes after the interpreter arguments and before its own.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.filters.RStackTraceFilter;

/**
 * The command line of a Ruby script run: the interpreter with its arguments, the script (also
 * the script the debugger follows), then the script's arguments.
 */
public class RubyRunCommandLineState extends RubyAbstractCommandLineState {
  public RubyRunCommandLineState(final RubyRunConfiguration config, final ExecutionEnvironment environment) {
    super(config, environment);
    initConsoleBuilder();
  }

  public RubyRunConfiguration getConfig() {
    // The constructor passes a RubyRunConfiguration to the base class, which is what this cast
    // relies on.
    return (RubyRunConfiguration)super.getConfig();
  }

  protected List<Filter> createConsoleMessageFilters() {
    final List<Filter> filters = super.createConsoleMessageFilters();
    // The stack trace filter resolves relative paths against the configuration's working directory
    // and is added after the base class's filters.
    filters.add(new RStackTraceFilter(getConfig().getProject(), getConfig().getWorkingDirectory()));
    return filters;
  }

  protected RubyCommandLineData createRunCommandLine(AbstractRubyRunConfiguration.RunnerType type) throws ExecutionException {
    final RubyRunConfiguration config = getConfig();
    final RubyCommandLineData data = createDefaultCommandLine(config, type);
    // Adding to this GeneralCommandLine changes the command held in data, so the data returned
    // below carries the additions.
    final GeneralCommandLine cmd = data.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);
    // The path is trimmed, so " a.rb " runs as "a.rb", just as validation checks it.
    addExecutionScript(data, cmd, config.getScriptPath().trim());
    addParams(cmd, config.getScriptArgs());
    return data;
  }
}
