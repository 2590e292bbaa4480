/*
 * Holds the settings of a rake run configuration: task name, task args, attached test frameworks
 * and three rake flags. It persists them through the base class and
 * RakeRunConfigurationExternalizer and validates them. It also produces a RakeRunCommandLineState
 * for execution. getState runs validateConfiguration with exceptions enabled, so the command-line
 * state is created only after the SDK, working directory, task name, rake gem and Rakefile checks
 * pass. copyParams copies the six rake settings between any two params holders, for example
 * between an editor and a configuration.
 */
package org.jetbrains.plugins.ruby.rake.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.RakeUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * Rake run configuration runs 'rake' command with provided parameters (Command line parameters or arguments)
 */
public class RakeRunConfiguration extends AbstractRubyRunConfiguration<RakeRunConfiguration>
  implements RakeRunConfigurationParams {

  /**
   * The task name and args are never null, because both setters apply notNullize and the defaults
   * are empty strings.
   */
  private String taskName = "";
  private String taskArgs = "";
  /**
   * The default empty list means no test-runner console is attached. The setter stores the given
   * list reference without copying it.
   */
  private List<SupportedTestFramework> attachedTestFrameworks = Collections.emptyList();
  private boolean optionTrace;
  private boolean optionDryrun;
  private boolean optionPrereqs;

  public RakeRunConfiguration(final Project project, final ConfigurationFactory factory, final String name) {
    super(name, new RunConfigurationModule(project), factory);
    setRubyArgs(RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
  }

  /**
   * When both sides are RakeRunConfiguration, the frameworks list object ends up shared rather
   * than copied, because the getter returns the field and the setter stores its argument.
   */
  public static void copyParams(final RakeRunConfigurationParams source,
                                final RakeRunConfigurationParams target) {
    target.setTaskName(source.getTaskName());
    target.setTaskArgs(source.getTaskArgs());
    target.setAttachedTestFrameworks(source.getAttachedTestFrameworks());
    target.setOptionTrace(source.isOptionTraceEnabled());
    target.setOptionDryrun(source.isOptionDryrunEnabled());
    target.setOptionPrereqs(source.isOptionPrereqsEnabled());
  }

  @Override
  protected String getSerializationId() {
    return "RAKE_RUN_CONFIG_SETTINGS_ID";
  }

  @Override
  protected AbstractRubyRunConfiguration createInstance() {
    // The new instance gets the same project, factory and name; the rake settings are not copied
    // here.
    return new RakeRunConfiguration(getProject(), getFactory(), getName());
  }

  @Override
  protected void validateConfiguration(final boolean withExceptions) throws Exception {
    // The later checks assert a non-null SDK and a non-empty working directory. They therefore
    // depend on running after the SDK and working-directory checks.
    RunConfigurationUtil.inspectSDK(this, withExceptions);
    RunConfigurationUtil.inspectWorkingDirectory(true, this, withExceptions);
    validateTaskName(this, withExceptions);
    validateRakeGem(this, withExceptions);
    validateRakefile(this, withExceptions);
  }

  private static void validateTaskName(final RakeRunConfiguration config, final boolean withExceptions) throws Exception {
    // A whitespace-only name such as "  " trims to empty and is rejected like an empty one.
    if (StringUtil.isEmpty(StringUtil.notNullize(config.getTaskName()).trim())) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(
        RBundle.message("run.configuration.rake.validation.error.no.taks"), withExceptions
      );
    }
  }

  private static void validateRakeGem(final RakeRunConfiguration config, final boolean withExceptions) throws Exception {
    final Sdk sdk = config.getSdk();
    assert sdk != null;
    // A null script path means the rake gem was not found for this module and SDK, and the error
    // message names the SDK.
    if (RakeUtil.getRakeGemExecutableScriptPath(config.getModule(), sdk) == null) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(
        RBundle.message("run.configuration.rake.validation.error.no.gem", sdk.getName()),
        withExceptions
      );
    }
  }

  private static void validateRakefile(final RakeRunConfiguration config, final boolean withExceptions) throws Exception {
    final String workingDir = config.getWorkingDirectory();
    assert !StringUtil.isEmpty(workingDir);
    // Looks up the working directory in the local file system and asks RakeUtil whether a Rakefile
    // is present there.
    final VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(workingDir);
    if (!RakeUtil.rakeFileExists(dir)) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(
        RBundle.message("run.configuration.rake.validation.error.no.rakefile"),
        withExceptions
      );
    }
  }

  @Override
  @NotNull
  protected SettingsEditor<RakeRunConfiguration> createConfigurationEditor() {
    return new RakeRunConfigurationEditor(getProject(), this);
  }

  public RunProfileState getState(@NotNull final Executor executor, @NotNull final ExecutionEnvironment env)
    throws ExecutionException {
    try {
      // Validation is run with exceptions enabled. An ExecutionException is rethrown as is, and
      // any other exception is wrapped in one that keeps its message and cause.
      validateConfiguration(true);
    }
    catch (ExecutionException e) {
      throw e;
    }
    catch (Exception e) {
      throw new ExecutionException(e.getMessage(), e);
    }
    return new RakeRunCommandLineState(this, env);
  }

  @Override
  public void readExternal(final Element element) throws InvalidDataException {
    super.readExternal(element);
    // Base-class settings are read first, then the rake-specific ones through the externalizer;
    // writeExternal uses the same order.
    RakeRunConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(final Element element) throws WriteExternalException {
    super.writeExternal(element);
    RakeRunConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  @Override
  public String getTaskName() {
    return taskName;
  }

  @Override
  public String getTaskArgs() {
    return taskArgs;
  }

  @Override
  @NotNull
  public List<SupportedTestFramework> getAttachedTestFrameworks() {
    return attachedTestFrameworks;
  }

  @Override
  public void setTaskName(final @Nullable String taskName) {
    this.taskName = StringUtil.notNullize(taskName);
  }

  @Override
  public void setTaskArgs(final @Nullable String taskArgs) {
    this.taskArgs = StringUtil.notNullize(taskArgs);
  }

  @Override
  public void setAttachedTestFrameworks(@NotNull final List<SupportedTestFramework> attachedTestFrameworks) {
    this.attachedTestFrameworks = attachedTestFrameworks;
  }

  @Override
  public boolean isOptionTraceEnabled() {
    return optionTrace;
  }

  @Override
  public boolean isOptionDryrunEnabled() {
    return optionDryrun;
  }

  @Override
  public boolean isOptionPrereqsEnabled() {
    return optionPrereqs;
  }

  @Override
  public void setOptionTrace(final boolean optionTrace) {
    this.optionTrace = optionTrace;
  }

  @Override
  public void setOptionDryrun(final boolean optionDryrun) {
    this.optionDryrun = optionDryrun;
  }

  @Override
  public void setOptionPrereqs(final boolean optionPrereqs) {
    this.optionPrereqs = optionPrereqs;
  }
}
