// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.junit;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.psi.PsiElement;

/** Makes a run configuration of its type for the place a context action was invoked on. */
public abstract class RuntimeConfigurationProducer implements Comparable {
  private final ConfigurationType myType;
  private RunnerAndConfigurationSettingsImpl myConfiguration;

  protected RuntimeConfigurationProducer(ConfigurationType type) {
    myType = type;
  }

  public ConfigurationType getConfigurationType() {
    return myType;
  }

  /** The element the configuration was made for. */
  public abstract PsiElement getSourceElement();

  protected abstract RunnerAndConfigurationSettingsImpl createConfigurationByElement(Location location, ConfigurationContext context);

  /** A copy of this producer that has made its configuration for the context (null when it makes none). */
  public RuntimeConfigurationProducer createProducer(Location location, ConfigurationContext context) {
    try {
      RuntimeConfigurationProducer copy = (RuntimeConfigurationProducer)clone();
      copy.myConfiguration = copy.createConfigurationByElement(location, context);
      return copy.myConfiguration == null ? null : copy;
    }
    catch (CloneNotSupportedException e) {
      return null;
    }
  }

  public RunnerAndConfigurationSettingsImpl getConfiguration() {
    return myConfiguration;
  }
}
