/*
 * Registers the rake run configuration type and its single factory with the platform. The factory
 * builds RakeRunConfiguration objects with an empty name. createConfiguration uses that same
 * factory through the run manager to build a configuration named after a task, bound to a module
 * and, when a content root has a Rakefile, run from that root. getInstance looks up the registered
 * object, so RakeUtil and other callers share one factory.
 */
package org.jetbrains.plugins.ruby.rake.runConfigurations;

import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.RakeIcons;
import org.jetbrains.plugins.ruby.rake.RakeUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;

/**
 * Run configuration type for rake tasks: a configuration runs one task of a module's Rakefile.
 */
public class RakeRunConfigurationType implements ConfigurationType {
  @NonNls public static final String ID = "RakeRunConfigurationType";

  /**
   * The anonymous function reads the factory field only when fun is called. By then construction
   * has finished, so the configuration is given the finished factory rather than null.
   */
  private final ConfigurationFactory factory = new RubyRunConfigurationFactoryBase(this, new Function<Project, AbstractRubyRunConfiguration>() {
    public AbstractRubyRunConfiguration fun(Project project) {
      return new RakeRunConfiguration(project, factory, "");
    }
  });

  /**
   * Looks up the instance the platform registered instead of making a new one, so
   * createConfiguration and the run manager's lists refer to the same type and factory.
   */
  public static RakeRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(RakeRunConfigurationType.class);
  }

  public String getDisplayName() {
    return RBundle.message("rake.run.configuration.type.name");
  }

  public String getConfigurationTypeDescription() {
    return RBundle.message("rake.run.configuration.type.description");
  }

  public Icon getIcon() {
    return RakeIcons.RAKE_TASK_ICON;
  }

  @NotNull
  public String getId() {
    return ID;
  }

  /**
   * A new array is built on each call, but it always holds the one shared factory.
   */
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{factory};
  }

  /** A configuration named after the task that runs it in the module, in the module's folder that has the Rakefile. */
  public RunnerAndConfigurationSettingsImpl createConfiguration(@NotNull Module module, @NotNull String taskName) {
    // The settings name is the task text, so the stored configuration for "db:migrate" is listed
    // under that name.
    final RunnerAndConfigurationSettingsImpl settings = RunManager.getInstance(module.getProject()).createRunConfiguration(taskName, factory);
    final RakeRunConfiguration config = (RakeRunConfiguration)settings.getConfiguration();
    config.setModule(module);
    config.setTaskName(taskName);
    // Content roots are checked in order and the loop stops at the first with a Rakefile. For
    // roots /a (none) and /b (a Rakefile), the working directory becomes /b. If no root has one,
    // the working directory is left as the factory set it.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      if (RakeUtil.rakeFileExists(root)) {
        config.setWorkingDirectory(root.getPath());
        break;
      }
    }
    return settings;
  }
}
