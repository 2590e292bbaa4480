package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;

/**
 * Checks and settings shared by the Ruby run configurations.
 */
public class RunConfigurationUtil {
  private RunConfigurationUtil() {
  }

  /**
   * A fault found while a run starts (withExceptions) stops it as ExecutionException; one found
   * while the settings are edited is a RuntimeConfigurationException.
   */
  public static void throwExecutionOrRuntimeException(String message, boolean withExceptions)
    throws ExecutionException, RuntimeConfigurationException {
    if (withExceptions) {
      throw new ExecutionException(message);
    }
    throw new RuntimeConfigurationException(message);
  }

  /** The configuration must have an SDK: the alternative one when chosen, else a Ruby SDK in its module. */
  public static void inspectSDK(@NotNull AbstractRubyRunConfiguration config, boolean withExceptions) throws Exception {
    if (config.getSdk() != null) {
      return;
    }
    if (config.shouldUseAlternativeSdk()) {
      throwExecutionOrRuntimeException(RBundle.message("run.configuration.error.no.alternative.sdk"), withExceptions);
    }
    final Module module = config.getModule();
    if (module == null) {
      throwExecutionOrRuntimeException(RBundle.message("run.configuration.error.no.module"), withExceptions);
    }
    throwExecutionOrRuntimeException(RBundle.message("run.configuration.error.no.sdk", module.getName()), withExceptions);
  }

  /**
   * A working directory that is set must be an existing folder; when required, it must be set.
   */
  public static void inspectWorkingDirectory(boolean required, @NotNull AbstractRubyRunConfiguration config, boolean withExceptions)
    throws Exception {
    final String dir = config.getWorkingDirectory();
    if (StringUtil.isEmptyOrSpaces(dir)) {
      if (required) {
        throwExecutionOrRuntimeException(RBundle.message("run.configuration.error.no.working.dir"), withExceptions);
      }
      return;
    }
    if (!new File(dir.trim()).isDirectory()) {
      throwExecutionOrRuntimeException(RBundle.message("run.configuration.error.working.dir.not.found", dir.trim()), withExceptions);
    }
  }

  /** The arguments as one line, separated by single spaces. */
  public static String collectArguments(@NotNull String[] args) {
    return StringUtil.join(args, " ");
  }

  /** Appends to the configuration's interpreter arguments those of args it lacks. */
  public static void setupRubyArgs(@NotNull AbstractRubyRunConfiguration config, @NotNull String args) {
    final List<String> current = new ArrayList<String>(Arrays.asList(config.getRubyArgs().split(" ")));
    final StringBuilder result = new StringBuilder(config.getRubyArgs().trim());
    for (String arg : args.split(" ")) {
      if (arg.length() > 0 && !current.contains(arg)) {
        current.add(arg);
        result.append(result.length() > 0 ? " " : "").append(arg);
      }
    }
    config.setRubyArgs(result.toString());
  }

  /** In a module with Rails, runs the configuration in that Rails environment (RAILS_ENV), unless one is set. */
  public static void setRailsTestEnvironment(@NotNull AbstractRubyRunConfiguration config, @Nullable Module module, @NotNull String environment) {
    if (module != null && RailsFacetUtil.hasRailsSupport(module) && !config.getEnvs().containsKey(RAILS_ENV)) {
      final java.util.Map<String, String> envs = new java.util.LinkedHashMap<String, String>(config.getEnvs());
      envs.put(RAILS_ENV, environment);
      config.setEnvs(envs);
    }
  }

  /**
   * Whether the configuration is the one made for the location: one of the same type made from
   * the location equals it in its stored settings.
   */
  public static boolean isConfigurationByLocation(@NotNull com.intellij.execution.configurations.RunConfiguration configuration,
                                                  @NotNull com.intellij.execution.Location location) {
    final com.intellij.execution.configurations.ConfigurationType type = configuration.getFactory().getType();
    if (!(type instanceof com.intellij.execution.LocatableConfigurationType)) {
      return false;
    }
    final com.intellij.execution.RunnerAndConfigurationSettings made =
      ((com.intellij.execution.LocatableConfigurationType)type).createConfigurationByLocation(location);
    return made != null && settingsText(made.getConfiguration()).equals(settingsText(configuration));
  }

  private static String settingsText(com.intellij.execution.configurations.RunConfiguration configuration) {
    final org.jdom.Element element = new org.jdom.Element("configuration");
    try {
      configuration.writeExternal(element);
    }
    catch (com.intellij.openapi.util.WriteExternalException e) {
      return "";
    }
    return new org.jdom.output.XMLOutputter().outputString(element);
  }

  /** Tests run in the "test" environment of a Rails module. */
  public static void setRailsDefaultTestEnvironment(@NotNull AbstractRubyRunConfiguration config, @Nullable Module module) {
    setRailsTestEnvironment(config, module, "test");
  }

  private static final String RAILS_ENV = "RAILS_ENV";
}
