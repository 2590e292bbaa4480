/*
 * Holds the settings of a Rails server run and turns them into a run: the script path, working
 * directory, validation and command-line state all come from the module and these fields.
 * GlassFish and the other server types differ only in which script runs and what is validated.
 * copyParams copies settings between params objects, and they persist as attributes of a child
 * element named by SERVER_SETTINGS.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.run.configuration.RailsRunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;

/**
 * Starts the server of the module's Rails application: its script/server (or the glassfish gem's
 * script) with the server type, port, bind address and environment, from the application folder.
 */
public class RailsServerRunConfiguration extends RubyRunConfiguration implements RailsServerRunConfigurationParams {
  private static final String SERVER_SETTINGS = "RAILS_SERVER_SETTINGS";
  private static final String DEFAULT_SERVER = "default";
  private static final String GLASSFISH_SERVER = "glassfish";

  /**
   * Defaults for a new configuration are to listen on every interface at port 3000, in
   * development, with the port chosen manually and the default server type.
   */
  private String ipAddr = "0.0.0.0";
  private String port = "3000";
  private boolean choosePortManually = true;
  private String serverType = DEFAULT_SERVER;
  private String railsEnvironmentType = "development";
  /**
   * Null until set; writeExternal then omits the attribute, and readExternal gives null back.
   */
  private String browserUrl;

  public RailsServerRunConfiguration(final Project project, final ConfigurationFactory factory, final String name) {
    super(project, factory, name);
  }

  public static boolean isGlassFishServer(String serverType) {
    // The constant comes first, so a null type yields false.
    return GLASSFISH_SERVER.equals(serverType);
  }

  public static void copyParams(RailsServerRunConfigurationParams from, RailsServerRunConfigurationParams to) {
    // Copies all seven settings, script arguments included; strings are immutable, so sharing the
    // references is enough.
    to.setIPAddr(from.getIPAddr());
    to.setPort(from.getPort());
    to.setChoosePortManually(from.isChoosePortManually());
    to.setServerType(from.getServerType());
    to.setRailsEnvironmentType(from.getRailsEnvironmentType());
    to.setBrowserUrl(from.getBrowserUrl());
    to.setScriptArgs(from.getScriptArgs());
  }

  public boolean isGlassFish() {
    return isGlassFishServer(serverType);
  }

  public boolean isDefault() {
    return DEFAULT_SERVER.equals(serverType);
  }

  /** GlassFish runs the glassfish gem's script, every other server the application's script/server. */
  public String getRailsScriptPath() {
    if (isGlassFish()) return GemUtil.getGemExecutableRubyScriptPath(getModule(), getSdk(), GLASSFISH_SERVER, GLASSFISH_SERVER);
    final String home = RailsFacetUtil.getRailsAppHomeDirPath(getModule());
    // A null application home gives a null path, which validateConfiguration reports as a missing
    // script.
    return home == null ? null : RailsUtil.getRailsScriptExecutablePath(home, "server");
  }

  /** The server runs in the Rails application folder (the editor hides the working directory). */
  public String getWorkingDirectory() {
    // A null module or home falls back to the working directory of the parent configuration.
    final String home = getModule() == null ? null : RailsFacetUtil.getRailsAppHomeDirPath(getModule());
    return home != null ? home : super.getWorkingDirectory();
  }

  public String getIPAddr() {
    return ipAddr;
  }

  public void setIPAddr(String ip) {
    ipAddr = ip;
  }

  public String getPort() {
    return port;
  }

  public void setPort(String port) {
    this.port = port;
  }

  public boolean isChoosePortManually() {
    return choosePortManually;
  }

  public void setChoosePortManually(boolean chooseManually) {
    choosePortManually = chooseManually;
  }

  public String getServerType() {
    return serverType;
  }

  public void setServerType(String type) {
    serverType = type;
  }

  public String getRailsEnvironmentType() {
    return railsEnvironmentType;
  }

  public void setRailsEnvironmentType(String type) {
    railsEnvironmentType = type;
  }

  public String getBrowserUrl() {
    return browserUrl;
  }

  public void setBrowserUrl(String url) {
    browserUrl = url;
  }

  /**
   * The same name is the child element that readExternal reads and writeExternal fills.
   */
  protected String getSerializationId() {
    return SERVER_SETTINGS;
  }

  protected AbstractRubyRunConfiguration createInstance() {
    // Only project, factory and name are passed, so the server settings start at their defaults
    // here.
    return new RailsServerRunConfiguration(getProject(), getFactory(), getName());
  }

  /** Rails in the SDK or module with Rails support on, GlassFish's JRuby and gem, and a server script. */
  protected void validateConfiguration(boolean withExceptions) throws Exception {
    // The SDK check runs for every server type; then GlassFish checks its gem, while every other
    // type needs a script path. Each check passes withExceptions through.
    RailsRunConfigurationUtil.inspectRailsSDK(this, withExceptions);
    if (isGlassFish()) {
      RailsRunConfigurationUtil.inspectGlassFishGem(this, withExceptions);
    }
    else if (getRailsScriptPath() == null) {
      RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.server.error.no.script"), withExceptions);
    }
  }

  @NotNull
  @SuppressWarnings("unchecked")
  protected SettingsEditor<RubyRunConfiguration> createConfigurationEditor() {
    // The raw cast lets an editor typed for RailsServerRunConfiguration be returned as one for
    // RubyRunConfiguration; the unchecked warning is suppressed for it.
    return (SettingsEditor)new RailsServerRunConfigurationEditor<RailsServerRunConfiguration>(getProject(), this);
  }

  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    // Each run gets a fresh state built from this configuration and the environment.
    return new RailsServerRunCommandLineState(this, env);
  }

  public void readExternal(Element element) throws InvalidDataException {
    // The script settings are read first; with no server child element the fields keep their
    // current values.
    super.readExternal(element);
    final Element settings = element.getChild(SERVER_SETTINGS);
    if (settings != null) {
      // An attribute missing from a present element sets its field to null, so an absent port
      // becomes null rather than 3000.
      setIPAddr(settings.getAttributeValue("ip"));
      setPort(settings.getAttributeValue("port"));
      // Only the exact text "false" turns manual port choice off; a missing or other value turns
      // it on.
      setChoosePortManually(!"false".equals(settings.getAttributeValue("choosePortManually")));
      setServerType(settings.getAttributeValue("serverType"));
      setRailsEnvironmentType(settings.getAttributeValue("environment"));
      setBrowserUrl(settings.getAttributeValue("browserUrl"));
    }
  }

  /** The server settings go on the element that the script settings are written to. */
  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    // Relies on the child element being present after super.writeExternal; JDOM's setAttribute
    // returns the element, which allows the chain.
    final Element settings = element.getChild(SERVER_SETTINGS).setAttribute("ip", ipAddr).setAttribute("port", port)
      .setAttribute("choosePortManually", String.valueOf(choosePortManually)).setAttribute("serverType", serverType)
      .setAttribute("environment", railsEnvironmentType);
    if (browserUrl != null) settings.setAttribute("browserUrl", browserUrl);
  }
}
