// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.configurations.RunConfiguration;

/** The settings of a test console for a run configuration. */
public class SMTRunnerConsoleProperties {
  private final RunConfiguration myConfiguration;

  public SMTRunnerConsoleProperties(RunConfiguration configuration) {
    myConfiguration = configuration;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }
}
