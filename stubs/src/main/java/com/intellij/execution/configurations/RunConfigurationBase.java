// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

/** Name, project and factory of a run configuration. */
public abstract class RunConfigurationBase implements RunConfiguration {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private String myName;

  protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myFactory = factory;
    myName = name;
  }

  public Project getProject() {
    return myProject;
  }

  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  /** The editor of its settings; none by default. */
  public com.intellij.openapi.options.SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return null;
  }

  /** Settings of its own for a runner; none by default. */
  public com.intellij.openapi.util.JDOMExternalizable createRunnerSettings(ConfigurationInfoProvider provider) {
    return null;
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
  }

  public void readExternal(Element element) throws InvalidDataException {
  }

  public void writeExternal(Element element) throws WriteExternalException {
  }

  public RunConfiguration clone() {
    try {
      return (RunConfiguration)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
