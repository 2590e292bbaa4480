/*
 * Builds Cucumber run configurations from a place the user points at, in the editor or the project
 * view. A location inside a Gherkin file gives a configuration for that feature file, narrowed to
 * the scenario found at that element when there is one. A directory gives a configuration that
 * runs every feature inside it. Both paths create settings through the RunManager with the one
 * shared factory, resolve a working directory, turn on Spork DRb when its server is running and
 * apply the Rails default test environment. When no configuration fits, null is returned.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.execution.LocatableConfigurationType;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.CucumberIcons;
import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinFileType;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinPsiUtil;
import org.jetbrains.plugins.ruby.cucumber.psi.impl.GherkinFileImpl;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.spork.SporkUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.lang.JRubyInterpreter;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

/**
 * Run configuration type for Cucumber features.
 */
public class CucumberRunConfigurationType implements LocatableConfigurationType {
  /**
   * Looks up the instance registered with the platform instead of constructing a new one, so
   * callers share that registered type; the cast holds because this class implements
   * LocatableConfigurationType.
   */
  public static LocatableConfigurationType getInstance() {
    return (LocatableConfigurationType)ConfigurationTypeUtil.findConfigurationType(CucumberRunConfigurationType.class);
  }

  /**
   * Single factory for this type: both creators hand it to RunManager, and
   * getConfigurationFactories exposes it as the only entry.
   */
  private final CucumberRunConfigurationFactory factory = new CucumberRunConfigurationFactory(this);
  @NonNls public static final String ID = "CucumberRunConfigurationType";

  @Override
  public String getDisplayName() {
    return RBundle.message("cucumber.run.configuration.type.name");
  }

  @Override
  public String getConfigurationTypeDescription() {
    return RBundle.message("cucumber.run.configuration.type.description");
  }

  @Override
  public Icon getIcon() {
    return CucumberIcons.RUN_CONFIGURATION_ICON;
  }

  @Override
  @NotNull
  public String getId() {
    return ID;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{factory};
  }

  @Override
  public RunnerAndConfigurationSettings createConfigurationByLocation(final Location location) {
    final PsiElement psiElement = location.getPsiElement();
    final GherkinFileImpl gherkinFile = GherkinPsiUtil.getGherkinFile(psiElement);
    final OpenFileDescriptor openFileDescriptor = location.getOpenFileDescriptor();
    if (gherkinFile != null && openFileDescriptor != null) {
      VirtualFile file = openFileDescriptor.getFile();
      assert file.getFileType() == GherkinFileType.INSTANCE;
      // A null scenario name makes the configuration run the whole feature file.
      return createConfigurationForFile(location.getProject(), file, CucumberUtil.determineCurrentScenarioName(psiElement));
    } else if (psiElement instanceof PsiDirectory) {
      return createRunAllFeaturesInFolderConf((PsiDirectory) psiElement);
    } else
      return null;
  }

  @Override
  public boolean isConfigurationByLocation(final RunConfiguration configuration, final Location location) {
    return RunConfigurationUtil.isConfigurationByLocation(configuration, location);
  }

  /**
   * Creates run configurations to run a feature preferring scenario to run if it isn't {@code null}
   *
   * @param project  Current project
   * @param file     feature file
   * @param scenario scenario name or {@code null} if run the whole feature file.
   * @return run cucumber configuration for the feature file.
   */
  @Nullable
  private RunnerAndConfigurationSettings createConfigurationForFile(Project project, VirtualFile file, @Nullable String scenario) {
    // Without a scenario the file name minus its extension is used, e.g. "login.feature" gives
    // "login".
    String configName = scenario != null ? scenario : file.getNameWithoutExtension();
    RunnerAndConfigurationSettings runnerAndConfigurationSettings = RunManager.getInstance(project).createRunConfiguration(configName, factory);
    final AbstractRubyRunConfiguration configuration = (AbstractRubyRunConfiguration)runnerAndConfigurationSettings.getConfiguration();
    final Module module = ModuleUtil.findModuleForFile(file, project);
    // The module is set even when it is null; with no module, the configuration is dropped when
    // findAlternativeSdkInProject returns true.
    configuration.setModule(module);
    if (module == null && RunConfigurationUIUtil.findAlternativeSdkInProject(project, configuration))
      return null;
    // Runs after the module is known because the Rails branch of the working-directory lookup
    // depends on it.
    resolveWorkingDirectory(file, configuration, module);

    final CucumberRunConfiguration config = (CucumberRunConfiguration)configuration;
    config.setTestType(AbstractRubyRunConfiguration.TestType.TEST_SCRIPT);
    config.setFeatureFilePath(file.getPath());
    // Ruby arguments are built from the synchronous-IO argument set before Spork and the Rails
    // environment are applied.
    RunConfigurationUtil.setupRubyArgs(config, RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));

    enableSporkDrb(project, config);
    CucumberUtil.setRailsDefaultTestEnvironment(config, module);

    // Empty or null scenario names add no filter, so the whole file runs.
    if (!StringUtil.isEmpty(scenario)) {
      String forRegexp = JRubyInterpreter.stringToRubyRegexp(scenario);
      // The scenario name is turned into a Ruby regexp for the filter; if that conversion returns
      // null, the raw name is used instead.
      config.setFeatureElementNameFilter(forRegexp != null ? forRegexp : scenario);
    }
    return runnerAndConfigurationSettings;
  }

  private void resolveWorkingDirectory(VirtualFile file, AbstractRubyRunConfiguration configuration,
                                       @Nullable Module module) {
    // A working directory that is already non-blank is kept as is.
    if (!StringUtil.isEmptyOrSpaces(configuration.getWorkingDirectory()))
      return;

    String workingDirectory;
    // Without Rails support the directory comes from the file layout; with it, from the Rails
    // application home.
    if (!RailsFacetUtil.hasRailsSupport(module)) {
      VirtualFile featuresDir = null;
      VirtualFile parent = file.getParent();
      ProjectFileIndex fileIndex = ProjectRootManager.getInstance(configuration.getProject()).getFileIndex();
      // find the 'features' directory among the ancestors, stopping at the content root.
      while (parent != null && fileIndex.isInContent(parent)) {
        if (parent.isDirectory() && parent.getName().equals("features")) {
          featuresDir = parent;
          break;
        }
        parent = parent.getParent();
      }

      if (featuresDir == null) {
        // there is no 'features' directory, the parent of given feature file is working dir
        VirtualFile parent1 = file.getParent();
        // Example: /proj/specs/a.feature has no "features" ancestor, so the working directory
        // becomes /proj/specs.
        workingDirectory = parent1 != null? parent1.getPath() : null;
      } else {
        // 'features' directory is found, define configuration's working dir as the parent of 'features' directory.
        VirtualFile parent1 = featuresDir.getParent();
        // When the "features" directory is itself the content root, its parent lies outside
        // content, so the file's own parent is used instead.
        if (parent1 != null && fileIndex.isInContent(parent1)) {
          workingDirectory = parent1.getPath();
        } else {
          VirtualFile parent2 = file.getParent();
          workingDirectory = parent2 != null? parent2.getPath() : null;
        }
      }
    } else {
      workingDirectory = RailsFacetUtil.getRailsAppHomeDirPath(module);
    }

    // A null result leaves the configuration's working directory unchanged.
    if (workingDirectory != null) {
      configuration.setWorkingDirectory(workingDirectory);
    }
  }

  /**
   * Create run configurations to run all feature files from the given directory.
   *
   * @param directory   Features folder all features from which is ran by the configuration
   * @return run cucumber configuration for all the directory.
   */
  @Nullable
  private RunnerAndConfigurationSettings createRunAllFeaturesInFolderConf(@NotNull final PsiDirectory directory) {
    final Project project = directory.getProject();
    final VirtualFile virtualFile = directory.getVirtualFile();
    // Name comes from the bundle message filled in with the directory's name.
    String configName = RBundle.message("cucumber.run.configuration.test.default.name", virtualFile.getName());
    final RunnerAndConfigurationSettings settings = RunManager.getInstance(project).createRunConfiguration(configName, factory);
    CucumberRunConfiguration conf = (CucumberRunConfiguration)settings.getConfiguration();

    final Module module = ModuleUtil.findModuleForFile(virtualFile, project);
    // The configuration is returned only for a module with Ruby support and a resolvable Cucumber
    // executable; otherwise the settings created above are not returned and null is.
    if (module != null && RModuleUtil.hasRubySupport(module)
            && CucumberUtil.determinePreferredCucumberExecutablePath(module, null) != null) {
      conf.setModule(module);
      conf.setTestType(AbstractRubyRunConfiguration.TestType.ALL_IN_FOLDER);
      // Here the path given is the folder itself and the test type is ALL_IN_FOLDER, unlike the
      // single-file TEST_SCRIPT case.
      conf.setFeaturesFolderPath(virtualFile.getPath());
      // The folder itself is passed as the starting point, so the ancestor search begins at its
      // parent.
      resolveWorkingDirectory(virtualFile, conf, module);
      enableSporkDrb(project, conf);
      CucumberUtil.setRailsDefaultTestEnvironment(conf, module);
      return settings;
    } else
      return null;
  }

  private static void enableSporkDrb(final Project project, final CucumberRunConfiguration configuration) {
    // Only switches DRb on when a Spork DRb server is running; otherwise the configuration's
    // existing setting is left alone.
    if (SporkUtil.isSporkDrbServerRunning(project))
      configuration.setDrbEnabled(true);
  }
}
