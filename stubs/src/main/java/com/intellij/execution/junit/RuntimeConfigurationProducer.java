// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.junit;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.psi.PsiElement;

/**
 * Makes a run configuration from the context of a run (configurationProducer extensions): each
 * producer is asked through a copy of itself (createProducer), which holds what it made.
 */
public abstract class RuntimeConfigurationProducer implements Comparable, Cloneable {
  private final ConfigurationType myConfigurationType;
  private RunnerAndConfigurationSettingsImpl myConfiguration;

  protected RuntimeConfigurationProducer(ConfigurationType configurationType) {
    myConfigurationType = configurationType;
  }

  public ConfigurationType getConfigurationType() {
    return myConfigurationType;
  }

  /** A copy of this producer with the configuration it makes for the location (null when it makes none). */
  public RuntimeConfigurationProducer createProducer(Location location, ConfigurationContext context) {
    try {
      RuntimeConfigurationProducer copy = (RuntimeConfigurationProducer)clone();
      copy.myConfiguration = copy.createConfigurationByElement(location, context);
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public RunnerAndConfigurationSettingsImpl getConfiguration() {
    return myConfiguration;
  }

  public abstract PsiElement getSourceElement();

  protected abstract RunnerAndConfigurationSettingsImpl createConfigurationByElement(Location location, ConfigurationContext context);
}
