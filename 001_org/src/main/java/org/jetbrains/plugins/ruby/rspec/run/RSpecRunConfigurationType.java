/*
 * Registers the RSpec run configuration kind and turns a place in the project into a ready run.
 * The factory makes RSpecRunConfiguration objects with an empty name.
 * createConfigurationByLocation gives a directory an ALL_IN_FOLDER run of that folder, and a spec
 * file a TEST_SCRIPT run of the file, filtered to the example around the element when one is
 * found. Both paths then set the module and the Rails default test environment. When the place
 * cannot be run, null is returned. isConfigurationByLocation leaves matching to
 * RunConfigurationUtil.
 */
package org.jetbrains.plugins.ruby.rspec.run;

import com.intellij.execution.LocatableConfigurationType;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

/**
 * Run configuration type for RSpec: from a folder of a module with RSpec support it makes a run
 * of the folder's specs, from a spec file (named *_spec.rb) a run of the file, limited to the
 * example around the place when there is one.
 */
public class RSpecRunConfigurationType implements LocatableConfigurationType {
  @NonNls public static final String ID = "RSpecRunConfigurationType";

  /**
   * The Function reads the factory field when fun runs, not when the Function is made, so new
   * configurations get this same factory.
   */
  private final ConfigurationFactory factory = new RubyRunConfigurationFactoryBase(this, new Function<Project, AbstractRubyRunConfiguration>() {
    public AbstractRubyRunConfiguration fun(Project project) {
      return new RSpecRunConfiguration(project, factory, "");
    }
  });

  /**
   * Looks up the instance the platform registered instead of making a new one, so callers share
   * its factory.
   */
  public static RSpecRunConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(RSpecRunConfigurationType.class);
  }

  public String getDisplayName() {
    return RBundle.message("rspec.run.configuration.type.name");
  }

  public String getConfigurationTypeDescription() {
    return RBundle.message("rspec.run.configuration.type.description");
  }

  public Icon getIcon() {
    return RubyIcons.RUBY_RUN_CONFIGURATION_FOLDER;
  }

  @NotNull
  public String getId() {
    return ID;
  }

  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{factory};
  }

  @Nullable
  public RunnerAndConfigurationSettings createConfigurationByLocation(Location location) {
    final PsiElement element = location.getPsiElement();
    final Module module = ModuleUtil.findModuleForPsiElement(element);
    // Ruby support is required on both paths; RSpec support is checked only for directories below,
    // never for a spec file.
    if (module == null || !RModuleUtil.hasRubySupport(module)) {
      return null;
    }
    final RunnerAndConfigurationSettings settings;
    if (element instanceof PsiDirectory) {
      if (!RSpecUtil.isRSpecSupportEnabled(module)) {
        return null;
      }
      final VirtualFile folder = ((PsiDirectory)element).getVirtualFile();
      // Named from the bundle pattern with the folder's name, and both the test folder and the
      // working directory are set to that folder.
      settings = RunManager.getInstance(location.getProject()).createRunConfiguration(
        RBundle.message("rspec.run.configuration.default.name", folder.getName()), factory);
      final RSpecRunConfiguration config = (RSpecRunConfiguration)settings.getConfiguration();
      config.setTestType(AbstractRubyRunConfiguration.TestType.ALL_IN_FOLDER);
      config.setTestsFolderPath(folder.getPath());
      config.setWorkingDirectory(folder.getPath());
    }
    else {
      final PsiFile file = element.getContainingFile();
      // A non-Ruby file, or a Ruby file with no virtual file, leaves vFile null, so no
      // configuration is made.
      final VirtualFile vFile = file instanceof RFile ? file.getVirtualFile() : null;
      if (vFile == null || !RSpecUtil.isFileWithRSpecTestFileName(vFile)) {
        return null;
      }
      // When the location is the file itself there is no example filter. Otherwise the example
      // name may still be null, for instance outside any example, and the run is then named after
      // the file, such as "user_spec" for user_spec.rb.
      final String example = element == file ? null : RSpecUtil.determineCurrentExampleName(element);
      settings = RunManager.getInstance(location.getProject()).createRunConfiguration(example != null ? example : vFile.getNameWithoutExtension(), factory);
      final RSpecRunConfiguration config = (RSpecRunConfiguration)settings.getConfiguration();
      config.setTestType(AbstractRubyRunConfiguration.TestType.TEST_SCRIPT);
      config.setTestScriptPath(vFile.getPath());
      // A null filter is stored as is, for a run of the whole file.
      config.setExampleNameFilter(example);
      // The working directory is the folder that holds the spec file.
      config.setWorkingDirectory(vFile.getParent().getPath());
    }
    // Fetched again because each branch's config variable is local to its block; the module is set
    // before the Rails defaults are applied to it.
    final RSpecRunConfiguration config = (RSpecRunConfiguration)settings.getConfiguration();
    config.setModule(module);
    RunConfigurationUtil.setRailsDefaultTestEnvironment(config, module);
    return settings;
  }

  /**
   * Matching is delegated so it follows RunConfigurationUtil's rules.
   */
  public boolean isConfigurationByLocation(RunConfiguration configuration, Location location) {
    return RunConfigurationUtil.isConfigurationByLocation(configuration, location);
  }
}
