// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

/** Tells a configuration which runner its settings are made for. */
public interface ConfigurationInfoProvider {
  RunConfiguration getConfiguration();
}
