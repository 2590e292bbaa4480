/*
 * Registers a run configuration type for Test::Spec Ruby tests and builds configurations from an
 * editor location. createConfigurationByLocation checks that the location lies in a Ruby file
 * recognised as a Test::Spec test and takes the current example name when the element sits in an
 * example scope. It then hands off to createConfigurationForFile. That method creates settings
 * through the RunManager with the single shared factory and fills in the module or an alternative
 * SDK, the working directory, script path, example name, Ruby arguments and test environment.
 */
package org.jetbrains.plugins.ruby.testing.testspec.run;

import com.intellij.execution.LocatableConfigurationType;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import java.util.ArrayList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.testing.testspec.TestSpecIcons;
import org.jetbrains.plugins.ruby.testing.testspec.TestSpecUtil;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

/**
 * Test::Spec run configuration type
 */
public class RTestSpecRunConfigurationType extends ConfigurationTypeBase implements LocatableConfigurationType {

  /**
   * The anonymous function reads the configurationFactory field only when it is called, after
   * construction, so each configuration it builds gets a reference back to this same factory.
   */
  private final ConfigurationFactory configurationFactory = new RubyRunConfigurationFactoryBase(this, new Function<Project, AbstractRubyRunConfiguration>() {
    @Override
    public AbstractRubyRunConfiguration fun(Project project) {
      return new RTestSpecRunConfiguration(project, configurationFactory, "");
    }
  });
  @NonNls public static final String ID = "RTestSpecRunConfigurationType";

  public RTestSpecRunConfigurationType() {
    super(ID,
          RBundle.message("testspec.run.configuration.type.name"),
          RBundle.message("testspec.run.configuration.type.description"),
          TestSpecIcons.RUN_CONFIGURATION_ICON);
    // createConfigurationForFile asks the RunManager for settings from this same factory instance,
    // which is why the later casts to RTestSpecRunConfiguration hold.
    addFactory(configurationFactory);
  }

  @Override
  public RunnerAndConfigurationSettings createConfigurationByLocation(Location location) {
    final PsiElement currentElement = location.getPsiElement();
    final RFile currentFile = RubyPsiUtil.getRFile(currentElement);

    final OpenFileDescriptor fileDescriptor = location.getOpenFileDescriptor();
    // A null return means no Test::Spec configuration is offered for this location.
    if (currentFile == null || fileDescriptor == null) return null;

    final VirtualFile vFile = fileDescriptor.getFile();
    if (!RubyVirtualFileScanner.isRubyFile(vFile)) {
      return null;
    }

    final Project project = location.getProject();

    final Module module = ModuleUtil.findModuleForPsiElement(currentFile);

    if (!TestSpecUtil.isTestSpecTestFile(currentFile, null, module)) return null;

    // get test name in scope of example group

    final String exampleName;
    // Outside an example scope the name stays null, so the configuration covers the whole file and
    // is named after it.
    if (TestSpecUtil.isInExampleScope(currentElement)) {
      exampleName = TestSpecUtil.determineCurrentExampleName(currentElement);
    } else {
      exampleName = null;
    }

    return createConfigurationForFile(project, vFile, exampleName);
  }

  @Override
  public boolean isConfigurationByLocation(RunConfiguration runConfiguration, Location location) {
    // Returning false means no existing configuration is ever reported as matching a location.
    return false;
  }

  @Nullable
  private RunnerAndConfigurationSettings createConfigurationForFile(final Project project,
                                                                    final VirtualFile file,
                                                                    final String testName) {
    // For example, a null or empty testName with file user_spec.rb gives the name user_spec, while
    // a non-empty example name is used unchanged.
    final String configurationName = StringUtil.isEmpty(testName) ? file.getNameWithoutExtension() : testName;
    final RunnerAndConfigurationSettings settings =
      RunManager.getInstance(project).createRunConfiguration(configurationName, configurationFactory);
    final AbstractRubyRunConfiguration configuration = (AbstractRubyRunConfiguration)settings.getConfiguration();

    final Module module = ModuleUtil.findModuleForFile(file, project);

    // With no module, the alternative SDK is the first valid Ruby SDK for which a runner path is
    // found, or else the first in the list; with no valid SDK, null is returned and no
    // configuration is produced.
    if (module == null) {
      final ArrayList<Sdk> sdks = RubySdkType.getAllValidRubySdks();
      if (sdks.isEmpty()) return null;

      Sdk sdk = sdks.get(0);
      for (Sdk candidate : sdks) {
        // module is always null in this branch.
        if (TestSpecUtil.determineRunnerPath(module, candidate) != null) {
          sdk = candidate;
          break;
        }
      }

      configuration.setAlternativeSdk(sdk);
    } else {
      configuration.setModule(module);
    }


    // The flag mirrors the branch above, so exactly one of the module or the alternative SDK is in
    // effect.
    configuration.setShouldUseAlternativeSdk(module == null);

    // A working directory that is already set is kept; otherwise the file's parent is used, then
    // the module's Rails application home, then null.
    if (StringUtil.isEmptyOrSpaces(configuration.getWorkingDirectory())) {
      final VirtualFile workDir = file.getParent();
      configuration.setWorkingDirectory(workDir != null ? workDir.getPath() : (module != null ? RailsFacetUtil.getRailsAppHomeDirPath(module) : null) );
    }

    RTestSpecRunConfiguration rTestSpecConfiguration = (RTestSpecRunConfiguration)configuration;
    rTestSpecConfiguration.setTestScriptPath(file.getPath());

    rTestSpecConfiguration.setExampleName(testName);

    // The interpreter arguments are built from RubyUtil.SYNC_IO_ARGUMENTS.
    RunConfigurationUtil.setupRubyArgs(rTestSpecConfiguration, RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));

    //set test environment settings
    RunConfigurationUtil.setRailsDefaultTestEnvironment(rTestSpecConfiguration, module);

    return settings;
  }
}
