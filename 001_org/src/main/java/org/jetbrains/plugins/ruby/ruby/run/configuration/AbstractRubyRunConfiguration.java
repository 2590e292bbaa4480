/*
 * Holds the settings shared by Ruby run configurations and stores them in one child element of the
 * configuration's XML, which readExternal reads back. The SDK a run uses is either the module's
 * Ruby SDK or an alternative chosen by name. checkConfiguration turns any fault from the
 * subclass's validateConfiguration into the one exception type the editor expects. Text settings
 * are kept non-null, and the environment map is copied on set and on clone.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * Base of the Ruby run configurations: module or alternative SDK, working directory, interpreter
 * arguments and environment. Subclasses add their own settings, validation, editor and state.
 */
public abstract class AbstractRubyRunConfiguration<T extends AbstractRubyRunConfiguration> extends ModuleBasedConfiguration<RunConfigurationModule> {
  public enum RunnerType {RUN, DEBUG}

  public enum TestType {TEST_SCRIPT, TEST_CLASS, TEST_METHOD, ALL_IN_FOLDER}

  /**
   * RUBY_SETTINGS names the child element that holds these settings; ENV names the element written
   * for each variable.
   */
  @NonNls private static final String RUBY_SETTINGS = "RUBY_RUN_CONFIGURATION";
  @NonNls private static final String ENV = "ENV";

  /**
   * Empty rather than null: the setters turn null into "", so writeExternal writes these without a
   * null check.
   */
  private String workingDirectory = "";
  private String rubyArgs = "";
  /**
   * Insertion order is kept, so variables are written and read back in the order they were added.
   */
  private Map<String, String> envs = new LinkedHashMap<String, String>();
  /**
   * Defaults to true; readExternal keeps it true unless the stored value is exactly "false".
   */
  private boolean passParentEnvs = true;
  private Sdk alternativeSdk;
  /**
   * Chooses between alternativeSdk and the module's SDK in getSdk; the alternative is kept even
   * while it is not chosen.
   */
  private boolean shouldUseAlternativeSdk;

  protected AbstractRubyRunConfiguration(String name, RunConfigurationModule module, ConfigurationFactory factory) {
    super(name, module, factory);
  }

  /** The id under which a configuration's own settings are stored. */
  protected abstract String getSerializationId();

  protected abstract AbstractRubyRunConfiguration createInstance();

  /**
   * Checks the settings; a fault is thrown as ExecutionException when withExceptions is set (a run
   * is starting), else as RuntimeConfigurationException (the editor shows it).
   */
  protected abstract void validateConfiguration(boolean withExceptions) throws Exception;

  @NotNull
  protected abstract SettingsEditor<T> createConfigurationEditor();

  public SettingsEditor<T> getConfigurationEditor() {
    // Each call makes a new editor.
    return createConfigurationEditor();
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    try {
      // false asks for faults as RuntimeConfigurationException, the type the editor shows.
      validateConfiguration(false);
    }
    catch (RuntimeConfigurationException e) {
      // Rethrown as it is, so it keeps its own type and details rather than only its message.
      throw e;
    }
    catch (Exception e) {
      // Any other exception, such as an ExecutionException, is wrapped, keeping only its message.
      throw new RuntimeConfigurationException(e.getMessage());
    }
  }

  /** The modules of the project that have a Ruby SDK. */
  public List<Module> getValidModules() {
    List<Module> result = new ArrayList<Module>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      // A module counts only when a Ruby SDK is found for it, so the list may be empty.
      if (RubySdkType.findRubySdkForModule(module) != null) {
        result.add(module);
      }
    }
    return result;
  }

  @Nullable
  public Module getModule() {
    return getConfigurationModule().getModule();
  }

  @Nullable
  public Sdk getModuleSdk() {
    return RubySdkType.findRubySdkForModule(getModule());
  }

  /** The SDK a run uses: the alternative one when chosen, else the module's Ruby SDK. */
  @Nullable
  public Sdk getSdk() {
    // If the alternative is chosen but unset, or was not found when read, this returns null even
    // when the module has an SDK; inspectSDK then reports the missing alternative SDK.
    return shouldUseAlternativeSdk ? alternativeSdk : getModuleSdk();
  }

  public String getWorkingDirectory() {
    return workingDirectory;
  }

  public void setWorkingDirectory(@Nullable String workingDirectory) {
    // Null is stored as "".
    this.workingDirectory = StringUtil.notNullize(workingDirectory);
  }

  public String getRubyArgs() {
    return rubyArgs;
  }

  public void setRubyArgs(@Nullable String rubyArgs) {
    this.rubyArgs = StringUtil.notNullize(rubyArgs);
  }

  @NotNull
  public Map<String, String> getEnvs() {
    // Returns the live map, so changes made through it change this configuration.
    return envs;
  }

  public void setEnvs(@NotNull Map<String, String> envs) {
    // Copies the map, so later changes to the caller's map do not reach this configuration; the
    // order is kept.
    this.envs = new LinkedHashMap<String, String>(envs);
  }

  public boolean isPassParentEnvs() {
    return passParentEnvs;
  }

  public void setPassParentEnvs(boolean passParentEnvs) {
    this.passParentEnvs = passParentEnvs;
  }

  @Nullable
  public Sdk getAlternativeSdk() {
    return alternativeSdk;
  }

  public void setAlternativeSdk(@Nullable Sdk alternativeSdk) {
    this.alternativeSdk = alternativeSdk;
  }

  public boolean shouldUseAlternativeSdk() {
    return shouldUseAlternativeSdk;
  }

  public void setShouldUseAlternativeSdk(boolean shouldUseAlternativeSdk) {
    this.shouldUseAlternativeSdk = shouldUseAlternativeSdk;
  }

  /** A copy with its own environment. */
  public AbstractRubyRunConfiguration clone() {
    final AbstractRubyRunConfiguration copy = (AbstractRubyRunConfiguration)super.clone();
    // Gives the copy its own map, so changes to one configuration's environment do not show in the
    // other.
    copy.envs = new LinkedHashMap<String, String>(envs);
    return copy;
  }

  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);
    final Element settings = element.getChild(RUBY_SETTINGS);
    // Without this element, only the base settings are read, and every field here keeps its
    // current value.
    if (settings == null) {
      return;
    }
    getConfigurationModule().setModuleName(settings.getAttributeValue("module"));
    setWorkingDirectory(settings.getAttributeValue("workingDirectory"));
    setRubyArgs(settings.getAttributeValue("rubyArgs"));
    // The two flags are read differently: passParentEnvs is true unless the value is exactly
    // "false", and useAlternativeSdk is false unless it is exactly "true". A missing attribute
    // therefore gives true and false.
    setPassParentEnvs(!"false".equals(settings.getAttributeValue("passParentEnvs")));
    setShouldUseAlternativeSdk("true".equals(settings.getAttributeValue("useAlternativeSdk")));
    final String sdkName = settings.getAttributeValue("alternativeSdk");
    // The SDK is looked up by the stored name. A name not in the table gives null, so getSdk
    // returns null while the alternative is chosen.
    setAlternativeSdk(sdkName == null ? null : ProjectJdkTable.getInstance().findJdk(sdkName));
    final Map<String, String> env = new LinkedHashMap<String, String>();
    // Each ENV child gives one variable. A repeated name keeps its last value, in the position
    // where it first appeared.
    for (Object child : settings.getChildren(ENV)) {
      env.put(((Element)child).getAttributeValue("name"), ((Element)child).getAttributeValue("value"));
    }
    setEnvs(env);
  }

  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    final Element settings = new Element(RUBY_SETTINGS);
    final String moduleName = getConfigurationModule().getModuleName();
    // The module attribute is written only when a name is set; when it is missing, readExternal
    // reads it back as null.
    if (moduleName != null) {
      settings.setAttribute("module", moduleName);
    }
    settings.setAttribute("workingDirectory", workingDirectory);
    settings.setAttribute("rubyArgs", rubyArgs);
    settings.setAttribute("passParentEnvs", String.valueOf(passParentEnvs));
    settings.setAttribute("useAlternativeSdk", String.valueOf(shouldUseAlternativeSdk));
    if (alternativeSdk != null) {
      // Only the SDK's name is stored, which readExternal resolves through the project SDK table.
      settings.setAttribute("alternativeSdk", alternativeSdk.getName());
    }
    for (Map.Entry<String, String> entry : envs.entrySet()) {
      settings.addContent(new Element(ENV).setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
    }
    // The Ruby settings go in as a child, after the content written by super.
    element.addContent(settings);
  }
}
