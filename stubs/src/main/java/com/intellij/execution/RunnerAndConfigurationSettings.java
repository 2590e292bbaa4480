// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;

/** A run configuration as the run manager keeps it. */
public interface RunnerAndConfigurationSettings {
  RunConfiguration getConfiguration();

  ConfigurationFactory getFactory();

  String getName();
}
