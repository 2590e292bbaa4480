/*
 * Launches a Rails script in a console for a module. The working directory is the module's Rails
 * application home. Both overloads end in RubyScriptRunner.runRubyScriptInConsole. The first looks
 * up the module's Ruby SDK and hands it to the second. The second first checks that the module has
 * a Ruby SDK and shows an error dialog instead of running when it does not. The listener, filters,
 * actions and tab factory pass through to the Ruby runner unchanged.
 */
package org.jetbrains.plugins.ruby.rails.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.run.CommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunContentDescriptorFactory;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RailsScriptRunner {

  /**
   * See {@link org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner#runRubyScriptInConsole RubyScriptRunner#runRubyScriptInConsole} description
   * <p/> works with Ruby sdk from module
   *
   * @see org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner#runRubyScriptInConsole RubyScriptRunner#runRubyScriptInConsole
   */
  public static void runRailsScriptInConsole(@NotNull Module module,
                                             @Nullable ProcessListener processListener,
                                             @Nullable Filter[] filters,
                                             @Nullable AnAction[] additionalActions,
                                             boolean activateToolWindow,
                                             @NotNull String scriptPath,
                                             @NotNull CommandLineArgumentsProvider argumentsProvider,
                                             @Nullable RunContentDescriptorFactory tabPanelFactory) {

    // The SDK is taken from the module here, so it can be null when the module has none. The other
    // overload then rejects that case before anything is launched.
    runRailsScriptInConsole(RubySdkType.findRubySdkForModule(module),
                            module,
                            processListener,
                            filters,
                            additionalActions,
                            activateToolWindow,
                            scriptPath,
                            argumentsProvider,
                            tabPanelFactory);
  }

  /**
   * See {@link org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner#runRubyScriptInConsole RubyScriptRunner#runRubyScriptInConsole} description
   * <p/> Works with Ruby sdk from argument
   *
   * @see org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner#runRubyScriptInConsole RubyScriptRunner#runRubyScriptInConsole
   */
  public static void runRailsScriptInConsole(@Nullable Sdk sdk,
                                             @NotNull Module module,
                                             @Nullable ProcessListener processListener,
                                             @Nullable Filter[] filters,
                                             @Nullable AnAction[] additionalActions,
                                             boolean activateToolWindow,
                                             @NotNull String scriptPath,
                                             @NotNull CommandLineArgumentsProvider argumentsProvider,
                                             @Nullable RunContentDescriptorFactory tabPanelFactory) {
     // test if the module has a ruby SDK
     try {
       // The check looks at the module's own SDK, not the sdk argument. A non-null sdk therefore
       // does not let a module without a Ruby SDK through.
       ensureRubySdkForModule(module);
     } catch (ExecutionException e) {
       // On failure the user sees the error dialog and the method returns, so no process is
       // started.
       RubyScriptRunner.showExecutionErrorDialog(e);
       return;
     }

    // Unlike the Ruby runner's generic use, the working directory is fixed to the Rails
    // application home of the module. The Ruby runner receives the module's project.
    RubyScriptRunner.runRubyScriptInConsole( processListener, filters, additionalActions,
                          activateToolWindow, scriptPath,
                          argumentsProvider, tabPanelFactory,
                          // set working directory as rails root for module
                          RailsFacetUtil.getRailsAppHomeDirPath(module),
                          sdk, module.getProject());


  }

  /**
   * A null module passes without an exception. Only a non-null module whose Ruby SDK lookup
   * returns null is rejected, and its name goes into the bundled message.
   */
  private static void ensureRubySdkForModule(Module module) throws ExecutionException {
    if (module != null && RubySdkType.findRubySdkForModule(module) == null) {
      throw new ExecutionException(RBundle.message("error.module.ror.valid.expected", module));
    }
  }
}
