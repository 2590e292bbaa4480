// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;

public class RunnerAndConfigurationSettingsImpl implements RunnerAndConfigurationSettings {
  private final RunConfiguration myConfiguration;
  private final ConfigurationFactory myFactory;

  public RunnerAndConfigurationSettingsImpl(RunConfiguration configuration, ConfigurationFactory factory) {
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
