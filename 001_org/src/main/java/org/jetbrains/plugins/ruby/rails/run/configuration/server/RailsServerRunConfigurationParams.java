package org.jetbrains.plugins.ruby.rails.run.configuration.server;

/** The settings of a Rails server run: what the editor shows and the configuration keeps. */
public interface RailsServerRunConfigurationParams {
  String getIPAddr();

  void setIPAddr(String ip);

  String getPort();

  void setPort(String port);

  boolean isChoosePortManually();

  void setChoosePortManually(boolean chooseManually);

  String getServerType();

  void setServerType(String type);

  String getRailsEnvironmentType();

  void setRailsEnvironmentType(String type);

  /** The URL to open once the server is up; null for no browser. */
  String getBrowserUrl();

  void setBrowserUrl(String url);

  String getScriptArgs();

  void setScriptArgs(String scriptArgs);
}
