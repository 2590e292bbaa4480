/*
 * Holds static validation checks for Rails run configurations. The Rails check runs the generic
 * SDK check first, then requires Rails support in the SDK or the module, then requires Rails
 * support to be enabled in the module. The GlassFish check requires a JRuby SDK and a glassfish
 * gem script. Each failure is passed, together with the caller's flag, to
 * RunConfigurationUtil.throwExecutionOrRuntimeException.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public class RailsRunConfigurationUtil {
  /**
   * The private constructor keeps this class static-only.
   */
  private RailsRunConfigurationUtil() {
  }

  public static void inspectRailsSDK(AbstractRubyRunConfiguration config, boolean shouldThrowExecutionException
  ) throws Exception {
    RunConfigurationUtil.inspectSDK(config, shouldThrowExecutionException);
    final Module module = config.getModule();
    if (!RailsUtil.hasRailsSupportInSDKOrModule(config.getSdk(), module)) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("sdk.error.no.rails.found"), shouldThrowExecutionException);
    }
    // A null module skips this check. The check above still considers the SDK alone in that case.
    if (module != null && !RailsUtil.isRailsSupportEnabledIn(module)) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("new.generate.common.error.not.activated.rails", module.getName()), shouldThrowExecutionException);
    }
  }

  /**
   * Both conditions are checked in order: the SDK type first, then a "glassfish" executable script
   * from the "glassfish" gem for the configuration's module and SDK.
   */
  public static void inspectGlassFishGem(AbstractRubyRunConfiguration config, boolean shouldThrowExecutionException)
    throws Exception {
    final Sdk sdk = config.getSdk();
    if (!JRubySdkUtil.isJRubySDK(sdk)) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("sdk.error.glassfish.jdk.type.incorrect"), shouldThrowExecutionException);
    }

    if (!GemUtil.isGemExecutableRubyScriptExists(config.getModule(), sdk, "glassfish", "glassfish")) {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("sdk.error.no.glassfish.found"), shouldThrowExecutionException);
    }

  }
}
