// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

/** The settings of one runner for one configuration. */
public class ConfigurationPerRunnerSettings {
}
