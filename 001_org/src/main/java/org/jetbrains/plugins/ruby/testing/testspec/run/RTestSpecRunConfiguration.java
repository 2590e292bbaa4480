/*
 * Holds the settings of a test/spec run: the test script path, the runner options and the example
 * name, each kept as a non-null string. Before a run, getState validates the SDK, the working
 * directory, the script and that a test/spec runner can be found, and only then builds an
 * RTestSpecRunCommandLineState. readExternal and writeExternal store the three settings under
 * fixed keys in the configuration's XML element, next to what the base class stores. The editor
 * reads and writes the settings through the getters and setters.
 */
package org.jetbrains.plugins.ruby.testing.testspec.run;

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

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.settings.ExternalSettings;
import org.jetbrains.plugins.ruby.testing.testspec.TestSpecUtil;

/**
 * Implements test/spec run configuration.
 * <p/>
 * It's responsible for RTestSpec configuration model:
 * - serializing/deserializing
 * - execution state
 * - interaction with [UI] Editor ({@link RTestSpecRunConfigurationEditor})
 *
 */
public class RTestSpecRunConfiguration extends AbstractTestRunConfiguration<RTestSpecRunConfiguration> {
  /**
   * All three start empty, and the setters turn null into an empty string, so these fields are
   * never null.
   */
  private String testScriptPath = "";
  private String runnerOptions = "";
  private String exampleName = "";

  /**
   * Also the id passed to ExternalSettings in readExternal and writeExternal, grouping this
   * class's settings within the element.
   */
  @NonNls
  public static final String RTESTSPEC_RUN_CONFIG_SETTINGS_ID = "RTESTSPEC_RUN_CONFIG_SETTINGS_ID";

  /**
   * Keys for the three settings; changing them loses settings already saved under the old names.
   */
  @NonNls private static final String SPEC_ARGS_KEY = "SPEC_ARGS";
  @NonNls private static final String TEST_SCRIPT_PATH_KEY = "TEST_SCRIPT_PATH";
  @NonNls private static final String TEST_EXAMPLE_NAME_KEY = "TEST_EXAMPLE_NAME";

  public RTestSpecRunConfiguration(final Project project, final ConfigurationFactory confFactory, final String name) {
    super(name, new RunConfigurationModule(project), confFactory);

    registerLog("RUBY_TESTSCPEC");

    // New configurations start with the Ruby arguments collected from RubyUtil.SYNC_IO_ARGUMENTS.
    setRubyArgs(RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
  }

  /**
   * Get Serialization id
   *
   * @return Serialization id
   */
  @Override
  protected String getSerializationId() {
    return RTESTSPEC_RUN_CONFIG_SETTINGS_ID;
  }

  @Override
  protected RTestSpecRunConfiguration createInstance() {
    // Builds a new configuration for the same project, factory and name; no settings are carried
    // over here.
    return new RTestSpecRunConfiguration(getProject(), getFactory(), getName());
  }

  @Override
  @NotNull
  protected SettingsEditor<RTestSpecRunConfiguration> createConfigurationEditor() {
    return new RTestSpecRunConfigurationEditor(getProject(), this);
  }

  public RunProfileState getState(@NotNull final Executor executor,
                                  @NotNull final ExecutionEnvironment env) throws ExecutionException {
    // Validation runs with logError true. An ExecutionException passes through unchanged and any
    // other exception is wrapped with its message, so callers only ever see ExecutionException.
    try {
      validateConfiguration(true);
    } catch (ExecutionException e) {
      throw e;
    } catch (Exception e) {
      throw new ExecutionException(e.getMessage(), e);
    }

    return new RTestSpecRunCommandLineState(this, env);
  }

  /**
   * Checks run in this order: SDK, working directory, test script, then the test/spec runner.
   */
  @Override
  protected void validateConfiguration(final boolean logError) throws Exception {
    // common checks
    RunConfigurationUtil.inspectSDK(this, logError);
    RunConfigurationUtil.inspectWorkingDirectory(false, this, logError); 

    // common
    verifyTestScript(logError);
    verifyTestSpecInstalled(logError);
  }

  /**
   * Succeeds as soon as a runner path is found for the module and the alternative SDK. Otherwise
   * the error message names the alternative SDK if one is set, then the module's Ruby SDK, and
   * last falls back to a message that no SDK is specified.
   */
  private void verifyTestSpecInstalled(final boolean logError) throws Exception {
    final Module module = getModule();
    final String path = TestSpecUtil.determineRunnerPath(module, getAlternativeSdk());
    if (path != null) {
      return;
    }

    final Sdk alternativeSDK = getAlternativeSdk();
    if (alternativeSDK != null) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message(
          "testspec.run.configuration.test.no.testspec.error.install.gem", alternativeSDK.getName()), logError);
    }
    if (module != null) {
      final Sdk sdk = RubySdkType.findRubySdkForModule(module);
      if (sdk != null) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message(
            "testspec.run.configuration.test.no.testspec.error.install.gem", sdk.getName()), logError);
      }
    }
    RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("jdk.no.specified"), logError);
  }

  private void verifyTestScript(final boolean logError) throws Exception {
    // Trimmed before lookup, so surrounding spaces in a saved path do not matter, and a path of
    // only whitespace fails the emptiness check.
    final String path = getTestScriptPath().trim();
    final VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);

    if (StringUtil.isEmpty(path) || file == null || !file.exists()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("testspec.run.configuration.test.script.not.exists"), logError);
    }

    // A path naming a directory is rejected; only a single script file is accepted.
    if (file.isDirectory()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("testspec.run.configuration.test.script.is.dir"), logError);
    }
  }

  public String getTestScriptPath() {
    return this.testScriptPath;
  }

  public String getRunnerOptions() {
    return this.runnerOptions;
  }

  public String getExampleName() {
    return this.exampleName;
  }

  public void setTestScriptPath(final String testScriptPath) {
    // A null argument is stored as an empty string, as in the other two setters.
    this.testScriptPath = StringUtil.notNullize(testScriptPath);
  }

  public void setRunnerOptions(final String runnerOptions) {
    this.runnerOptions = StringUtil.notNullize(runnerOptions);
  }

  public void setExampleName(final String exampleName) {
    this.exampleName = StringUtil.notNullize(exampleName);
  }

  @Override
  public void readExternal(final Element element) throws InvalidDataException {
    super.readExternal(element);

    final ExternalSettings settings = new ExternalSettings(element, getSerializationId());

    // Values go through the setters, so any key for which readString yields null ends up as an
    // empty string.
    setTestScriptPath(settings.readString(TEST_SCRIPT_PATH_KEY));
    setExampleName(settings.readString(TEST_EXAMPLE_NAME_KEY));
    setRunnerOptions(settings.readString(SPEC_ARGS_KEY));
  }

  @Override
  public void writeExternal(final Element element) throws WriteExternalException {
    super.writeExternal(element);

    final ExternalSettings settings = new ExternalSettings(element, getSerializationId());

    // Written under the same keys that readExternal reads, so a saved configuration reads back the
    // same settings.
    settings.writeString(TEST_SCRIPT_PATH_KEY, testScriptPath);
    settings.writeString(TEST_EXAMPLE_NAME_KEY, exampleName);
    settings.writeString(SPEC_ARGS_KEY, runnerOptions);
  }

  @Override
  protected String getLogTitle() {
    return "Testspec log";
  }
}
