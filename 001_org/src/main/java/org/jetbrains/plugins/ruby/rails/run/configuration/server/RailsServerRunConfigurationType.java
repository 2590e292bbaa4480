/*
 * Defines the Rails server configuration type: one factory creates RailsServerRunConfiguration
 * objects with an empty name. Location support turns the script/server file of a module with Rails
 * support into a configuration for that module. serverScriptModule decides both whether a location
 * matches an existing configuration and whether a new one can be made.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server;

import com.intellij.execution.LocatableConfigurationType;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;

/** The Rails server configurations: one is made for the script/server of a module with Rails support. */
public class RailsServerRunConfigurationType implements LocatableConfigurationType {
  public static final String ID = "RailsRunConfigurationType";

  /**
   * The function reads the field when it runs, after construction has assigned it, so each new
   * configuration refers back to this same factory.
   */
  private final ConfigurationFactory configurationFactory = new RubyRunConfigurationFactoryBase(this, new Function<Project, AbstractRubyRunConfiguration>() {
    public AbstractRubyRunConfiguration fun(Project project) {
      return new RailsServerRunConfiguration(project, configurationFactory, StringUtil.EMPTY);
    }
  });

  public String getDisplayName() {
    return RBundle.message("run.configuration.server.type.name");
  }

  public String getConfigurationTypeDescription() {
    return RBundle.message("run.configuration.server.type.description");
  }

  public Icon getIcon() {
    return RubyIcons.RUBY_RUN_CONFIGURATION_FOLDER;
  }

  @NotNull
  public String getId() {
    return ID;
  }

  public ConfigurationFactory[] getConfigurationFactories() {
    // A new array each call, always holding the single factory.
    return new ConfigurationFactory[]{configurationFactory};
  }

  public boolean isConfigurationByLocation(RunConfiguration configuration, Location location) {
    // True for a Rails server configuration whose module is, by identity, the one
    // serverScriptModule returns for the location.
    return configuration instanceof RailsServerRunConfiguration && serverScriptModule(location) == ((RailsServerRunConfiguration)configuration).getModule();
  }

  public RunnerAndConfigurationSettings createConfigurationByLocation(@NotNull Location location) {
    final Module module = serverScriptModule(location);
    // Locations outside a Rails server script yield no configuration.
    if (module == null) return null;
    // The new configuration is named after the module; for example, a module "blog" gives the name
    // "blog".
    final RunnerAndConfigurationSettings settings = RunManager.getInstance(location.getProject()).createRunConfiguration(module.getName(), configurationFactory);
    ((RailsServerRunConfiguration)settings.getConfiguration()).setModule(module);
    return settings;
  }

  /** The module with Rails support whose application's script/server the location is in; else null. */
  private static Module serverScriptModule(Location location) {
    final OpenFileDescriptor descriptor = location.getOpenFileDescriptor();
    final VirtualFile file = descriptor == null ? null : descriptor.getFile();
    // Each step stops at null: a missing descriptor, file or module gives null.
    final Module module = file == null ? null : ModuleUtil.findModuleForFile(file, location.getProject());
    if (module == null || !RailsUtil.isRailsSupportEnabledIn(module)) return null;
    // The file must be exactly the server script path under the module's Rails application home,
    // compared as path strings.
    return file.getPath().equals(RailsUtil.getRailsScriptExecutablePath(RailsFacetUtil.getRailsAppHomeDirPath(module), "server")) ? module : null;
  }
}
