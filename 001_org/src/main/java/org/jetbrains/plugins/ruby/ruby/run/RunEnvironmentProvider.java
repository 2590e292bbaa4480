package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

/**
 * Extension that adds environment variables to the process of a Ruby run configuration, after the
 * configuration's own variables.
 */
public abstract class RunEnvironmentProvider {
  public static final ExtensionPointName<RunEnvironmentProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.runEnvironmentProvider");

  protected abstract void addEnvironment(@NotNull AbstractRubyRunConfiguration config, @NotNull Map<String, String> env);

  /** Lets every registered provider add its variables to env, in registration order. */
  public static void processRunConfig(@NotNull AbstractRubyRunConfiguration config, @NotNull Map<String, String> env) {
    for (RunEnvironmentProvider provider : EP_NAME.getExtensions()) {
      provider.addEnvironment(config, env);
    }
  }
}
