package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

/**
 * Where a remote Ruby debugger listens (host and port) and how its paths map to the project's:
 * the remote root stands for the local root.
 */
public interface RubyRemoteDebugConfigurationParams {
  String getRemoteHost();

  void setRemoteHost(String remoteHost);

  int getPort();

  void setPort(int port);

  String getRemoteRoot();

  void setRemoteRoot(String remoteRoot);

  String getLocalRoot();

  void setLocalRoot(String localRoot);
}
