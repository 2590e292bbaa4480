// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

/** Makes run configurations of one type: a template per project, copies of it by name. */
public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public RunConfiguration createConfiguration(String name, RunConfiguration template) {
    RunConfiguration configuration = ((RunConfigurationBase)template).clone();
    ((RunConfigurationBase)configuration).setName(name);
    return configuration;
  }

  public ConfigurationType getType() {
    return myType;
  }
}
