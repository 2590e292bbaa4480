/*
 * A run configuration for RSpec that holds the settings for a folder run or a single-script run,
 * plus the runner choices. getState validates the settings and then hands this configuration to
 * RSpecRunCommandLineState. readExternal and writeExternal keep the RSpec fields in one child
 * element named by getSerializationId, next to what the superclass stores. The string setters turn
 * null into "", so code that reads the fields gets no null strings, including after loading older
 * settings.
 */
package org.jetbrains.plugins.ruby.rspec.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

/**
 * Runs RSpec examples: the specs of a folder that match a file mask, or one spec script (with an
 * example name filter), by the SDK's spec runner or a custom one.
 */
public class RSpecRunConfiguration extends AbstractTestRunConfiguration<RSpecRunConfiguration> implements RSpecRunConfigurationParams {
  /**
   * "**" matches any depth of folders, so every file ending in _spec.rb under the tests folder is
   * picked up.
   */
  public static final String DEFAULT_SPECS_SEARCH_MASK = "**/*_spec.rb";

  private String testsFolderPath = "";
  private String testScriptPath = "";
  /**
   * New configurations start in single-script mode, so validation checks testScriptPath until the
   * type is changed.
   */
  private AbstractRubyRunConfiguration.TestType testType = AbstractRubyRunConfiguration.TestType.TEST_SCRIPT;
  private String testFileMask = DEFAULT_SPECS_SEARCH_MASK;
  private String runnerOptions = "";
  private String exampleNameFilter = "";
  private String customSpecsRunnerPath = "";
  private boolean useCustomSpecRunner;
  private boolean backtraceEnabled;
  private boolean drbEnabled;

  public RSpecRunConfiguration(Project project, ConfigurationFactory factory, String name) {
    super(name, new RunConfigurationModule(project), factory);
    registerLog("RUBY_RSPEC");
    // Every new configuration starts with the synchronous IO arguments from RubyUtil as its Ruby
    // interpreter arguments.
    setRubyArgs(RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
  }

  /**
   * The name of the child element that readExternal and writeExternal use for the RSpec fields.
   */
  protected String getSerializationId() {
    return "RSPEC_RUN_CONFIG_SETTINGS_ID";
  }

  /**
   * Builds a configuration with the same project, factory and name.
   */
  protected RSpecRunConfiguration createInstance() {
    return new RSpecRunConfiguration(getProject(), getFactory(), getName());
  }

  protected String getLogTitle() {
    return "RSpec log";
  }

  @NotNull
  protected SettingsEditor<RSpecRunConfiguration> createConfigurationEditor() {
    return new RSpecRunConfigurationEditor(getProject(), this);
  }

  /**
   * Validation runs with exceptions on, so a bad configuration fails here, before a command line
   * state is built.
   */
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    try {
      validateConfiguration(true);
    }
    catch (ExecutionException e) {
      // Rethrown as it is, so the message shown to the user is not wrapped twice.
      throw e;
    }
    catch (Exception e) {
      // Any other failure is turned into an ExecutionException that keeps its message and cause,
      // as getState may only throw that type.
      throw new ExecutionException(e.getMessage(), e);
    }
    return new RSpecRunCommandLineState(this, env);
  }

  /**
   * Checks run in this order: SDK, working directory, the target of the chosen test type, a custom
   * runner, and then the default runner. Each failure is reported through
   * throwExecutionOrRuntimeException with the caller's withExceptions flag.
   */
  protected void validateConfiguration(boolean withExceptions) throws Exception {
    RunConfigurationUtil.inspectSDK(this, withExceptions);
    RunConfigurationUtil.inspectWorkingDirectory(false, this, withExceptions);
    // Folder mode needs an existing folder and a non-empty mask. Every other type needs a script
    // file. An empty testScriptPath gives new File(""), which is no file, so it fails the script
    // check.
    if (testType == AbstractRubyRunConfiguration.TestType.ALL_IN_FOLDER) {
      if (!new File(testsFolderPath).isDirectory()) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.folder.not.exists"), withExceptions);
      }
      if (StringUtil.isEmpty(testFileMask)) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.no.mask"), withExceptions);
      }
    }
    else if (!new File(testScriptPath).isFile()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.script.not.exists"), withExceptions);
    }
    // The custom runner path is only checked when the custom runner is turned on, so a stale path
    // does no harm while it is off.
    if (useCustomSpecRunner && !new File(customSpecsRunnerPath).isFile()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.rspec.runner.not.exists"), withExceptions);
    }
    // the run starts the spec runner of the module's Rails application or of the SDK's rspec gem
    if (!useCustomSpecRunner && RSpecUtil.determinePreferredSpecExecutablePath(getModule(), getAlternativeSdk()) == null) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.rspec.no.runner"), withExceptions);
    }
  }

  /**
   * The superclass reads its part first. Without the RSpec child element the current values,
   * including the defaults, are kept.
   */
  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);
    final Element settings = element.getChild(getSerializationId());
    if (settings == null) {
      return;
    }
    // A missing string attribute comes back as null and the setter stores "". For example, a
    // missing testFileMask replaces the default mask with "".
    setTestsFolderPath(settings.getAttributeValue("testsFolderPath"));
    setTestScriptPath(settings.getAttributeValue("testScriptPath"));
    final String type = settings.getAttributeValue("testType");
    // Only a present testType is applied. An unknown name makes Enum.valueOf throw
    // IllegalArgumentException.
    if (type != null) {
      setTestType(AbstractRubyRunConfiguration.TestType.valueOf(type));
    }
    setTestFileMask(settings.getAttributeValue("testFileMask"));
    setRunnerOptions(settings.getAttributeValue("runnerOptions"));
    setExampleNameFilter(settings.getAttributeValue("exampleNameFilter"));
    setCustomSpecsRunnerPath(settings.getAttributeValue("customSpecsRunnerPath"));
    // Boolean.parseBoolean gives false for a missing attribute, so absent flags turn off.
    setShouldUseCustomSpecRunner(Boolean.parseBoolean(settings.getAttributeValue("useCustomSpecRunner")));
    setBacktraceEnabled(Boolean.parseBoolean(settings.getAttributeValue("backtrace")));
    setDrbEnabled(Boolean.parseBoolean(settings.getAttributeValue("drb")));
  }

  /**
   * Writes all ten RSpec fields as attributes of one child element, under the same names
   * readExternal reads. The test type is stored by its enum constant name.
   */
  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    element.addContent(new Element(getSerializationId())
      .setAttribute("testsFolderPath", testsFolderPath).setAttribute("testScriptPath", testScriptPath)
      .setAttribute("testType", testType.name()).setAttribute("testFileMask", testFileMask)
      .setAttribute("runnerOptions", runnerOptions).setAttribute("exampleNameFilter", exampleNameFilter)
      .setAttribute("customSpecsRunnerPath", customSpecsRunnerPath).setAttribute("useCustomSpecRunner", String.valueOf(useCustomSpecRunner))
      .setAttribute("backtrace", String.valueOf(backtraceEnabled)).setAttribute("drb", String.valueOf(drbEnabled)));
  }

  public String getTestsFolderPath() {
    return testsFolderPath;
  }

  public String getTestScriptPath() {
    return testScriptPath;
  }

  public AbstractRubyRunConfiguration.TestType getTestType() {
    return testType;
  }

  public String getTestFileMask() {
    return testFileMask;
  }

  public String getRunnerOptions() {
    return runnerOptions;
  }

  public String getExampleNameFilter() {
    return exampleNameFilter;
  }

  public String getCustomSpecsRunnerPath() {
    return customSpecsRunnerPath;
  }

  public boolean shouldUseCustomSpecRunner() {
    return useCustomSpecRunner;
  }

  public boolean isBacktraceEnabled() {
    return backtraceEnabled;
  }

  public boolean isDrbEnabled() {
    return drbEnabled;
  }

  public void setTestsFolderPath(String testsFolderPath) {
    // notNullize stores "" for null, so getters and writeExternal always see a string.
    this.testsFolderPath = StringUtil.notNullize(testsFolderPath);
  }

  public void setTestScriptPath(String testScriptPath) {
    this.testScriptPath = StringUtil.notNullize(testScriptPath);
  }

  /**
   * Unlike the string setters, there is no null handling here. readExternal only calls it with a
   * parsed value.
   */
  public void setTestType(@NotNull AbstractRubyRunConfiguration.TestType testType) {
    this.testType = testType;
  }

  public void setTestFileMask(String testFileMask) {
    this.testFileMask = StringUtil.notNullize(testFileMask);
  }

  public void setRunnerOptions(String runnerOptions) {
    this.runnerOptions = StringUtil.notNullize(runnerOptions);
  }

  public void setExampleNameFilter(String filter) {
    this.exampleNameFilter = StringUtil.notNullize(filter);
  }

  public void setCustomSpecsRunnerPath(String path) {
    this.customSpecsRunnerPath = StringUtil.notNullize(path);
  }

  public void setShouldUseCustomSpecRunner(boolean flag) {
    this.useCustomSpecRunner = flag;
  }

  public void setBacktraceEnabled(boolean flag) {
    this.backtraceEnabled = flag;
  }

  public void setDrbEnabled(boolean flag) {
    this.drbEnabled = flag;
  }
}
