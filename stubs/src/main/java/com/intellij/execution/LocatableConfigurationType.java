// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

/** A configuration type that makes configurations for a place in the project (a file, a class, a method). */
public interface LocatableConfigurationType extends ConfigurationType {
  RunnerAndConfigurationSettings createConfigurationByLocation(Location location);

  boolean isConfigurationByLocation(RunConfiguration configuration, Location location);
}
