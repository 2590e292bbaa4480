/*
 * Holds every setting of a Cucumber run configuration: test type, features folder or file,
 * filters, runner options and three flags. It also checks the settings before a run and stores
 * them through CucumberRunConfigurationExternalizer. getState first runs
 * validateConfiguration(true), then hands the configuration to CucumberRunCommandLineState, which
 * reads the getters to build the command line. Each check reports through
 * RunConfigurationUtil.throwExecutionOrRuntimeException, passing isExecution to choose the
 * exception kind. The string setters turn null into an empty string, so those getters never return
 * null.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinFileType;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class CucumberRunConfiguration extends AbstractTestRunConfiguration<CucumberRunConfiguration> implements CucumberRunConfigurationParams {

  @NonNls public static final String DEFAULT_TESTS_SEARCH_MASK = "**/*." + GherkinFileType.INSTANCE.getDefaultExtension();

  /**
   * String settings start empty and a new configuration defaults to running a single feature file.
   */
  private String featuresFolderPath = "";
  private String featuresFilePath = "";
  private TestType testType = TestType.TEST_SCRIPT;
  private String testFileMask = "";
  private String runnerOptions = "";
  private String featureElementNameFilter = "";
  private String tagsFilters = "";
  private String extraOptions = "";
  private boolean verboseEnabled = false;
  private boolean backtraceEnabled = false;
  private boolean drbEnabled = false;

  public CucumberRunConfiguration(final Project project, final ConfigurationFactory factory,
                                  final String name) {
    // Registers the RUBY_CUCUMBER log and sets the Ruby arguments to the collected synchronous IO
    // arguments.
    super(name, new RunConfigurationModule(project), factory);
    registerLog("RUBY_CUCUMBER");
    setRubyArgs(RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
  }

  /**
   * Copies ten settings: the test type, both paths, the mask, both filters, runner options, and
   * the backtrace, verbose and DRb flags. extraOptions is not among them.
   */
  public static void copyParams(CucumberRunConfigurationParams source,
                                CucumberRunConfigurationParams target) {
    target.setTestType(source.getTestType());
    target.setFeaturesFolderPath(source.getFeaturesFolderPath());
    target.setFeatureFilePath(source.getFeaturesFilePath());
    target.setTestFileMask(source.getTestFileMask());
    target.setFeatureElementNameFilter(source.getFeatureElementNameFilter());
    target.setTagsFilter(source.getTagsFilters());
    target.setRunnerOptions(source.getRunnerOptions());
    target.setBacktraceEnabled(source.isBacktraceEnabled());
    target.setVerboseEnabled(source.isVerboseEnabled());
    target.setDrbEnabled(source.isDrbEnabled());
  }

  protected String getSerializationId() {
    return "CUCUMBER_RUN_CONFIG_SETTINGS_ID";
  }

  protected AbstractRubyRunConfiguration createInstance() {
    // Builds a fresh configuration with the same project, factory and name; none of the Cucumber
    // settings are carried over here.
    return new CucumberRunConfiguration(getProject(), getFactory(), getName());
  }

  /**
   * The checks run in a fixed order: SDK, working directory, the path for the chosen test type,
   * tags, Cucumber support, executable, and gem version. Each check can stop the sequence with its
   * own message, so the order decides which problem the user sees first.
   */
  protected void validateConfiguration(final boolean isExecution) throws Exception {
    RunConfigurationUtil.inspectSDK(this, isExecution);
    RunConfigurationUtil.inspectWorkingDirectory(false, this, isExecution);

    // Only the folder and script types have a path to check; other test types skip straight to the
    // tags check.
    switch(getTestType()) {
      case ALL_IN_FOLDER:
        checkFeaturesFolder(isExecution);
        break;
      case TEST_SCRIPT:
        checkFeaturesFile(isExecution);
        break;
    }

    inspectTagsFilter(this, isExecution);
    checkCucumberSupport(isExecution);
    checkExecutableAvailable(isExecution);
    inspectCucumberVersion(this, isExecution);
  }

  public static void inspectTagsFilter(CucumberRunConfiguration cfg, boolean isExecution) throws Exception {
    String tagsFilter = cfg.getTagsFilters();
    if (!StringUtil.isEmpty(tagsFilter) && tagsFilter.contains(" "))
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.tags.filter.with.spaces"), isExecution);
  }

  public static void inspectCucumberVersion(CucumberRunConfiguration cfg, boolean isExecution) throws Exception {
    Sdk sdk = cfg.getSdk();
    // With no SDK there is nothing to inspect, so the method returns without reporting.
    if (sdk != null) {
      // With an alternative SDK, the check is that a Cucumber gem of a supported version is
      // installed in that SDK. The message includes the minimal supported version and the SDK
      // name.
      if (cfg.shouldUseAlternativeSdk()) {
        if (!CucumberUtil.isSupportedCucumberGemInstalled(sdk))
          RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.gem.sdk.notinstalled.or.wrong.version",
                                                                                CucumberUtil.getMinimalSupportedVersion(), sdk.getName()), isExecution);
      } else {
        String errMsg;
        Module module = cfg.getModule();
        // Without an alternative SDK, a null module or a module with Cucumber support passes. A
        // Rails module gets a different message key from a plain one.
        if (module == null || CucumberUtil.isCucumberSupportEnabled(module))
          return;
        if (RailsFacetUtil.hasRailsSupport(module)) {
          errMsg = "cucumber.run.configuration.test.gem.module.rails.notattached";
        } else {
          errMsg = "cucumber.run.configuration.test.gem.module.notattached";
        }
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message(errMsg, CucumberUtil.getMinimalSupportedVersion()), isExecution);
      }
    }
  }

  private void checkFeaturesFolder(final boolean isExecution) throws Exception {
    // The path is trimmed first, so an empty or blank path ends up as a File that does not exist
    // and fails the first check.
    final String path = getFeaturesFolderPath().trim();
    final File folder = new File(path);

    if (!folder.exists()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.folder.not.exists"), isExecution);
    }

    if (!folder.isDirectory()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.folder.not.dir"), isExecution);
    }
  }

  private void checkFeaturesFile(final boolean isExecution) throws Exception {
    final String path = getFeaturesFilePath().trim();

    final LocalFileSystem fsSystem = LocalFileSystem.getInstance();
    final VirtualFile file = fsSystem.findFileByPath(path);

    // An empty path, a path the local file system cannot find, and a file that does not exist all
    // share one message.
    if (StringUtil.isEmpty(path) || file == null || !file.exists()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.script.not.exists"), isExecution);
    }

    // A directory path fails here because a script run needs a single feature file.
    if (file.isDirectory()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.script.is.dir"), isExecution);
    }
  }

  private void checkCucumberSupport(final boolean isExecution) throws Exception {
    // The source of Cucumber support depends on the SDK choice: the gem in the alternative SDK, or
    // Cucumber support enabled on the module. A null SDK or null module skips its check.
    if (shouldUseAlternativeSdk()) {
      final Sdk sdk = getSdk();
      if (sdk != null && !CucumberUtil.isCucumberGemInstalledIn(sdk)) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.cucumber.support.isnt.installed.in.sdk", sdk), isExecution);
      }
    }
    else {
      final Module module = getModule();
      if (module != null && !CucumberUtil.isCucumberSupportEnabled(module)) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.cucumber.support.isnt.attached"), isExecution);
      }
    }
  }

  private void checkExecutableAvailable(boolean isExecution) throws Exception {
    Module module = getModule();

    // In a Rails module with a known app home directory, the result depends only on whether that
    // project has the Cucumber script installed. If it does, the method returns; if not, the
    // message points to the Cucumber generator.
    if (module != null && RailsFacetUtil.hasRailsSupport(module)) {
      final String railsAppHomeDirPathUrl = RailsFacetUtil.getRailsAppHomeDirPath(module);
      // With no Rails app home directory, the method returns without reporting.
      if (railsAppHomeDirPathUrl == null) return;

      if (CucumberUtil.isCucumberScriptSupportInstalledInRailsProject(railsAppHomeDirPathUrl)) {
        return;
      } else {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.no.rails.cucumber.scrip.error.run.generator", RBundle.message("new.generate.cucumber.name")),
                                                              isExecution);
      }
    }

    // For a non-Rails module, or a Rails module whose check did not return, finding a preferred
    // executable for the module and alternative SDK ends the check successfully.
    String executable = CucumberUtil.determinePreferredCucumberExecutablePath(module, getAlternativeSdk());
    if (executable != null) {
      return;
    }

    // When no executable is found, the message names the alternative SDK if one is set, otherwise
    // the module's Ruby SDK. If neither exists, it reports that no SDK is specified.
    Sdk sdk = getAlternativeSdk();
    if (sdk != null) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.no.gem.in.sdk", sdk.getName()),
                                                            isExecution);
    }

    if (module != null) {
      sdk = RubySdkType.findRubySdkForModule(module);
      if (sdk != null) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("cucumber.run.configuration.test.no.gem.in.sdk", sdk.getName()), isExecution);
      }
    }


    RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("jdk.no.specified"), isExecution);
  }

  @NotNull
  protected SettingsEditor<CucumberRunConfiguration> createConfigurationEditor() {
    return new CucumberRunConfigurationEditor(getProject(), this);
  }

  /**
   * Validation runs in execution mode before any state is built. An ExecutionException passes
   * through unchanged, and any other exception is wrapped with its message so callers see only
   * ExecutionException.
   */
  public RunProfileState getState(@NotNull final Executor executor,
                                  @NotNull final ExecutionEnvironment env) throws ExecutionException {
    try {
      validateConfiguration(true);
    } catch (ExecutionException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new ExecutionException(ex.getMessage(), ex);
    }

    return new CucumberRunCommandLineState(this, env);
  }

  public void readExternal(final Element element) throws InvalidDataException {
    // The base class settings are read first and then the Cucumber-specific ones, in the same
    // order writeExternal uses.
    super.readExternal(element);
    final CucumberRunConfigurationExternalizer externalizer = CucumberRunConfigurationExternalizer.getInstance();
    externalizer.readExternal(this, element);
  }

  public void writeExternal(final Element element) throws WriteExternalException {
    super.writeExternal(element);
    final CucumberRunConfigurationExternalizer externalizer = CucumberRunConfigurationExternalizer.getInstance();
    externalizer.writeExternal(this, element);
  }

  public String getTestFileMask() {
    return testFileMask;
  }

  public void setTestFileMask(final String testFileMask) {
    // notNullize keeps the mask non-null; the other string setters below do the same for their
    // fields.
    this.testFileMask = StringUtil.notNullize(testFileMask);
  }

  public TestType getTestType() {
    return testType;
  }

  /**
   * Unlike the string settings, the test type is stored without a null guard, as the annotation
   * requires a non-null value.
   */
  public void setTestType(@NotNull final TestType testType) {
    this.testType = testType;
  }

  public String getFeaturesFolderPath() {
    return featuresFolderPath;
  }

  public void setFeaturesFolderPath(final String featuresFolderPath) {
    this.featuresFolderPath = StringUtil.notNullize(featuresFolderPath);
  }

  public String getFeaturesFilePath() {
    return featuresFilePath;
  }

  public void setFeatureFilePath(final String featuresFilePath) {
    this.featuresFilePath = StringUtil.notNullize(featuresFilePath);
  }

  public String getTagsFilters() {
    return tagsFilters;
  }

  /**
   * The stored value is passed whole after --tags by the command line state, which is why
   * inspectTagsFilter rejects spaces.
   */
  public void setTagsFilter(final String tagsFilters) {
    this.tagsFilters = StringUtil.notNullize(tagsFilters);
  }

  public String getFeatureElementNameFilter() {
    return featureElementNameFilter;
  }

  /**
   * The stored value may hold several comma-separated names, which the command line state splits
   * into separate --name arguments.
   */
  public void setFeatureElementNameFilter(final String featureElementNameFilter) {
    this.featureElementNameFilter = StringUtil.notNullize(featureElementNameFilter);
  }

  public String getRunnerOptions() {
    return runnerOptions;
  }

  /**
   * The stored options are appended after the generated arguments and are searched for --format or
   * -f to decide whether the TeamCity formatter is added.
   */
  public void setRunnerOptions(String runnersOptions) {
    this.runnerOptions = StringUtil.notNullize(runnersOptions);
  }

  public boolean isBacktraceEnabled() {
    return backtraceEnabled;
  }

  public void setBacktraceEnabled(boolean backtraceEnabled) {
    this.backtraceEnabled = backtraceEnabled;
  }

  public boolean isVerboseEnabled() {
    return verboseEnabled;
  }

  public void setVerboseEnabled(boolean verboseEnabled) {
    this.verboseEnabled = verboseEnabled;
  }

  /**
   * DRb is only added to the command line when the run is not a debug run, even if this flag is
   * true.
   */
  public boolean isDrbEnabled() {
    return drbEnabled;
  }

  public void setDrbEnabled(boolean drbEnabled) {
    this.drbEnabled = drbEnabled;
  }

  protected String getLogTitle() {
    return RBundle.message("cucumber.run.configuration.log.tab.name");
  }

  @NotNull
  protected String getDefaultLogFileName() {
    return "cucumber.log";
  }
}
