/*
 * Configuration type for running Ruby scripts, with a single factory that creates
 * RubyRunConfiguration instances. From an editor location it builds a configuration named after
 * the Ruby file and sets its module, working directory and script path; it also tells whether an
 * existing configuration already targets the file at a location. Extension filters may veto files
 * in Ruby-enabled modules.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.LocatableConfigurationType;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;

public class RubyRunConfigurationType implements LocatableConfigurationType {
  /**
   * The creator reads the configurationFactory field itself; this works because fun runs only
   * later, after the field has been assigned.
   */
  private final ConfigurationFactory configurationFactory = new RubyRunConfigurationFactoryBase(this, new Function<Project, AbstractRubyRunConfiguration>() {
    @Override
    public AbstractRubyRunConfiguration fun(Project project) {
      return new RubyRunConfiguration(project, configurationFactory, StringUtil.EMPTY);
    }
  });

  @NonNls
  public static final String ID = "RubyRunConfigurationType";

  public String getDisplayName() {
    return RBundle.message("run.configuration.type.name");
  }

  public String getConfigurationTypeDescription() {
    return RBundle.message("run.configuration.type.description");
  }

  public Icon getIcon() {
    return RubyIcons.RUBY_RUN_CONFIGURATION_FOLDER;
  }

  @NotNull
  public String getId() {
    return ID;
  }

  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{configurationFactory};
  }

  public boolean isConfigurationByLocation(RunConfiguration runConfiguration, final Location location) {
    // Only script configurations can match a location.
    if (!(runConfiguration instanceof RubyRunConfiguration)) return false;

    String pathToScript = ((RubyRunConfiguration)runConfiguration).getScriptPath();
    PsiFile file = location.getPsiElement().getContainingFile();
    if (file != null && (file instanceof RFile)) {
      VirtualFile virtualFile = file.getVirtualFile();
      if (virtualFile == null) {
        return false;
      }
      // Matches when the script path equals the file path, ignoring surrounding whitespace:
      // "/p/a.rb " matches "/p/a.rb".
      return pathToScript.trim().equals(virtualFile.getPath().trim());
    } else {
      return false;
    }
  }

  @Nullable
  public RunnerAndConfigurationSettings createConfigurationByLocation(@NotNull Location location) {
    OpenFileDescriptor descriptor = location.getOpenFileDescriptor();
    VirtualFile file = descriptor == null ? null : descriptor.getFile();
    // No configuration is offered without an editor file or for files that are not Ruby.
    if (file == null || !(file.getFileType() instanceof RubyFileType)) {
      return null;
    }
    Module module = ModuleUtil.findModuleForFile(file, location.getProject());

    // Filters are consulted only for files in a Ruby-enabled module; a single rejecting filter
    // vetoes the configuration, while files outside such modules skip them.
    if (module != null && RModuleUtil.hasRubySupport(module) && !file.isDirectory()) {
      RunnableScriptFilter[] runnableScriptFilters = Extensions.getExtensions(RunnableScriptFilter.EP_NAME);
      for (RunnableScriptFilter runnableScriptFilter : runnableScriptFilters) {
        if (!runnableScriptFilter.isRunnableScript(location.getPsiElement().getContainingFile(), module)) {
          return null;
        }
      }
    }

    // A file "main.rb" gives the configuration name "main".
    String name = file.getNameWithoutExtension();
    final RunManager runManager = RunManager.getInstance(location.getProject());
    final RunnerAndConfigurationSettings settings = runManager.createRunConfiguration(name, configurationFactory);
    final AbstractRubyRunConfiguration configuration = (AbstractRubyRunConfiguration) settings.getConfiguration();

    // The module may be null when the file belongs to no module.
    configuration.setModule(module);

    // Only a blank working directory is filled, with the file's parent: /p/src/a.rb gives /p/src.
    if (StringUtil.isEmptyOrSpaces(configuration.getWorkingDirectory())) {
      VirtualFile wd = file.getParent();
      configuration.setWorkingDirectory(wd != null ? wd.getPath() : null);
    }
    bindScriptPath(file, configuration);
    return settings;
  }

  private static void bindScriptPath(final VirtualFile file, final AbstractRubyRunConfiguration configuration) {
    ((RubyRunConfiguration)configuration).setScriptPath(file.getPath());
  }

  public static RubyRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(RubyRunConfigurationType.class);
  }
}
