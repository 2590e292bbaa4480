// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The run configurations of a project: one template per factory, and the configurations made from them. */
public class RunManager {
  private static final Map<Project, RunManager> ourManagers = new WeakHashMap<>();
  private final Project myProject;
  private final Map<ConfigurationFactory, RunConfiguration> myTemplates = new HashMap<>();
  private final List<RunnerAndConfigurationSettingsImpl> mySettings = new ArrayList<>();

  private RunManager(Project project) {
    myProject = project;
  }

  public static synchronized RunManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, RunManager::new);
  }

  /** A new configuration of that name, copied from the factory's template. */
  public RunnerAndConfigurationSettingsImpl createRunConfiguration(String name, ConfigurationFactory factory) {
    RunConfiguration template = myTemplates.computeIfAbsent(factory, f -> f.createTemplateConfiguration(myProject));
    return new RunnerAndConfigurationSettingsImpl(factory.createConfiguration(name, template), factory);
  }

  public void addConfiguration(RunnerAndConfigurationSettingsImpl settings, boolean shared) {
    mySettings.add(settings);
  }

  public RunnerAndConfigurationSettingsImpl[] getConfigurationSettings(ConfigurationType type) {
    return mySettings.stream().filter(s -> s.getFactory().getType() == type).toArray(RunnerAndConfigurationSettingsImpl[]::new);
  }
}
