/*
 * Factory that creates Ruby run configurations. The template configuration comes from the supplied
 * creator function and is given default interpreter arguments; each configuration made from a
 * template then gets the project's first Ruby-enabled module. Subclasses can change either default
 * through the protected hooks.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;

public class RubyRunConfigurationFactoryBase extends ConfigurationFactory {

  /**
   * Set only by the two-argument constructor; createTemplateConfiguration calls it, so the
   * one-argument form relies on a subclass overriding that method.
   */
  private Function<Project, AbstractRubyRunConfiguration> configurationCreator;

  public RubyRunConfigurationFactoryBase(@NotNull ConfigurationType type) {
    super(type);
  }

  public RubyRunConfigurationFactoryBase(@NotNull ConfigurationType type,
                                          Function<Project, AbstractRubyRunConfiguration> configurationCreator) {
    super(type);
    this.configurationCreator = configurationCreator;
  }

  @Override
  public RunConfiguration createTemplateConfiguration(Project project) {
    AbstractRubyRunConfiguration res = configurationCreator.fun(project);
    initTemplateDefaultParams(res);
    return res;
  }

  @Override
  public RunConfiguration createConfiguration(String name, RunConfiguration template) {
    AbstractRubyRunConfiguration config = (AbstractRubyRunConfiguration) super.createConfiguration(name, template);
    final Project project = template.getProject();
    setDefaultModule(project, config);
    return config;
  }

  protected void initTemplateDefaultParams(AbstractRubyRunConfiguration res) {
    // The template's Ruby args are RubyUtil.SYNC_IO_ARGUMENTS joined by collectArguments.
    res.setRubyArgs(RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
  }

  protected void setDefaultModule(Project project, AbstractRubyRunConfiguration configuration) {
    // set the first module
    final Module[] mods = RModuleUtil.getAllModulesWithRubySupport(project);
    // With no Ruby-enabled modules the configuration's module is left as the template set it.
    if (mods.length > 0) {
      initWithDefaultModule(configuration, mods[0]);
    }
  }
  
  protected void initWithDefaultModule(AbstractRubyRunConfiguration configuration, Module module) {
    configuration.setModule(module);
  }
}
