// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

/** What a configuration keeps for a runner (nothing here). */
public class ConfigurationPerRunnerSettings {
}
