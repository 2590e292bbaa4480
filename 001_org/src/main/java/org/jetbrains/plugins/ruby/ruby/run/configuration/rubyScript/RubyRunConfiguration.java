/*
 * Holds a Ruby script run configuration: a script path and its arguments on top of the shared Ruby
 * run settings of the base class. The editor fills both fields through the setters, and validation
 * checks the SDK, the working directory and the script file. getState hands the configuration to
 * RubyRunCommandLineState for launching. readExternal and writeExternal store the two fields as
 * attributes of a child element named by the serialization ID, after the base class's settings.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript;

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
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

/**
 * Runs a Ruby script with its arguments: ruby RUBY_ARGS SCRIPT SCRIPT_ARGS.
 */
public class RubyRunConfiguration extends AbstractRubyRunConfiguration<RubyRunConfiguration> {
  /**
   * Names the child element that holds the script settings.
   */
  private static final String SCRIPT_SETTINGS = "RUBY_SCRIPT_SETTINGS";

  /**
   * Neither field is ever null: each starts as "" and the setters turn null into "", so callers
   * can trim without a null check.
   */
  private String scriptPath = "";
  private String scriptArgs = "";

  public RubyRunConfiguration(final Project project, final ConfigurationFactory factory, final String name) {
    super(name, new RunConfigurationModule(project), factory);
  }

  public String getScriptPath() {
    return scriptPath;
  }

  public void setScriptPath(@Nullable String scriptPath) {
    this.scriptPath = StringUtil.notNullize(scriptPath);
  }

  public String getScriptArgs() {
    return scriptArgs;
  }

  public void setScriptArgs(@Nullable String scriptArgs) {
    this.scriptArgs = StringUtil.notNullize(scriptArgs);
  }

  protected String getSerializationId() {
    return SCRIPT_SETTINGS;
  }

  /**
   * Builds a fresh configuration with the same project, factory and name; its script fields start
   * empty.
   */
  protected AbstractRubyRunConfiguration createInstance() {
    return new RubyRunConfiguration(getProject(), getFactory(), getName());
  }

  /** An SDK, a working directory that exists if set, and a script file. */
  protected void validateConfiguration(boolean withExceptions) throws Exception {
    RunConfigurationUtil.inspectSDK(this, withExceptions);
    RunConfigurationUtil.inspectWorkingDirectory(false, this, withExceptions);
    // A path of only spaces counts as missing. This check runs first so that an empty path reports
    // the missing script rather than a file that was not found.
    if (StringUtil.isEmptyOrSpaces(scriptPath)) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.error.no.script"), withExceptions);
    }
    // The trimmed path is tested, so " /tmp/a.rb " is checked as "/tmp/a.rb". A directory fails
    // isFile.
    if (!new File(scriptPath.trim()).isFile()) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.error.script.not.found", scriptPath.trim()), withExceptions);
    }
  }

  @NotNull
  protected SettingsEditor<RubyRunConfiguration> createConfigurationEditor() {
    return new RubyRunConfigurationEditor(this);
  }

  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    return new RubyRunCommandLineState(this, env);
  }

  public void readExternal(Element element) throws InvalidDataException {
    // The base class's settings are read first.
    super.readExternal(element);
    final Element settings = element.getChild(getSerializationId());
    // Without the child element the current values stay. A missing attribute gives null, which the
    // setters turn into "".
    if (settings != null) {
      setScriptPath(settings.getAttributeValue("scriptPath"));
      setScriptArgs(settings.getAttributeValue("scriptArgs"));
    }
  }

  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    // Both attributes are always written, e.g. scriptPath="a.rb" scriptArgs="", and they are never
    // null because the fields are not.
    element.addContent(new Element(getSerializationId()).setAttribute("scriptPath", scriptPath).setAttribute("scriptArgs", scriptArgs));
  }
}
