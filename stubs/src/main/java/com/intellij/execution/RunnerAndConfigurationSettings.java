// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;

/** A run configuration as the run manager keeps it. */
public class RunnerAndConfigurationSettings {
  private final RunConfiguration myConfiguration;
  private final ConfigurationFactory myFactory;

  public RunnerAndConfigurationSettings(RunConfiguration configuration, ConfigurationFactory factory) {
    myConfiguration = configuration;
    myFactory = factory;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  public String getName() {
    return myConfiguration.getName();
  }
}
