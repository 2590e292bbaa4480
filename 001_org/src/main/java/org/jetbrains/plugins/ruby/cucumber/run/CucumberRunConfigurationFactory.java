/*
 * Creates the template Cucumber run configuration that new configurations start from, with default
 * Ruby and runner settings.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class CucumberRunConfigurationFactory extends RubyRunConfigurationFactoryBase {

  public CucumberRunConfigurationFactory(final ConfigurationType type) {
    super(type);
  }

  public RunConfiguration createTemplateConfiguration(final Project project) {
    // The template gets an empty name.
    final CucumberRunConfiguration configuration = new CucumberRunConfiguration(project, this, "");
    // Adds the Ruby arguments listed in RubyUtil.SYNC_IO_ARGUMENTS.
    configuration.setRubyArgs(RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
    configuration.setTestFileMask(CucumberRunConfiguration.DEFAULT_TESTS_SEARCH_MASK);
    configuration.setVerboseEnabled(true);

    // Passed through to the runner as its default option.
    configuration.setRunnerOptions("--color");

    return configuration;
  }
}
