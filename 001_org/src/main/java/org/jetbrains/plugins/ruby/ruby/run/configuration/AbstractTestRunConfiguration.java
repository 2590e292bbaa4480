package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationModule;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the test run configurations (Test::Unit, test/spec, RSpec, Cucumber): a test run may
 * write a log, which the run shows beside its test results under the configuration's log title.
 */
public abstract class AbstractTestRunConfiguration<T extends AbstractRubyRunConfiguration> extends AbstractRubyRunConfiguration<T> {
  private String logId;

  protected AbstractTestRunConfiguration(String name, RunConfigurationModule module, ConfigurationFactory factory) {
    super(name, module, factory);
  }

  /** Registers the log of the framework's runs under the id. */
  protected void registerLog(@NonNls @NotNull String id) {
    logId = id;
  }

  @Nullable
  public String getLogId() {
    return logId;
  }

  /** The title of the log's tab. */
  protected abstract String getLogTitle();

  /** The log file a run writes, in the log folder of the working directory. */
  @NotNull
  protected String getDefaultLogFileName() {
    return "test.log";
  }
}
