/*
 * Runs the application's script/generate with the module's Ruby SDK, takes the generator names
 * listed under "Installed Generators" in its output, and keeps them sorted for the module.
 * getGenerators loads them on its first call and sets a volatile flag while the load runs.
 * getGeneratorActions turns each name into an action, reusing an action already registered under
 * the prefixed id or registering a new one. A failed or empty load is not kept, so the next call
 * runs the script again.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.GeneratorsActionGroup;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.run.Output;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.Runner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * The generators of a Rails module: those that the application's script/generate lists under
 * "Installed Generators" ("  Builtin: controller, model, ..."), run with the module's Ruby SDK;
 * and one action for each, registered under getActionId.
 */
public class GeneratorsModuleCache {
  private static final Logger LOG = Logger.getInstance(GeneratorsModuleCache.class.getName());
  @NonNls private static final String ACTION_ID_PREFIX = "RailsGenerator.";
  @NonNls public static final String GENERATE_SCRIPT = "script/generate";

  private final Module module;
  /**
   * It is volatile so that isLoadingGenerators can read it without the lock that getGenerators
   * holds.
   */
  private volatile boolean loadingGenerators;
  private String[] generators;

  public GeneratorsModuleCache(@NotNull final Module module) {
    this.module = module;
  }

  public static GeneratorsModuleCache getInstance(@NotNull final Module module) {
    return ModuleServiceManager.getService(module, GeneratorsModuleCache.class);
  }

  /**
   * Example: "model" gives "RailsGenerator.model".
   */
  public static String getActionId(@NotNull final String generatorName) {
    return ACTION_ID_PREFIX + generatorName;
  }

  public boolean isLoadingGenerators() {
    return loadingGenerators;
  }

  /** The generator names, sorted; null when the module has no Ruby SDK or no script/generate, or it lists none. */
  @Nullable
  public synchronized String[] getGenerators() {
    // The field is still null after a failed or empty load, so that case runs the script again on
    // every call.
    if (generators == null) {
      loadingGenerators = true;
      try {
        generators = loadGenerators();
      }
      finally {
        loadingGenerators = false;
      }
    }
    return generators;
  }

  /** The action of each generator, created and registered on first use. */
  @NotNull
  public Collection<AnAction> getGeneratorActions() {
    final List<AnAction> actions = new ArrayList<AnAction>();
    final String[] names = getGenerators();
    if (names != null) {
      final ActionManager actionManager = ActionManager.getInstance();
      for (String name : names) {
        // The action manager is application-wide, so an id registered for one module is reused by
        // any module with the same generator name.
        AnAction action = actionManager.getAction(getActionId(name));
        if (action == null) {
          action = GeneratorsActionGroup.createGeneratorAction(name);
          actionManager.registerAction(getActionId(name), action);
        }
        actions.add(action);
      }
    }
    return actions;
  }

  @Nullable
  private String[] loadGenerators() {
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    final VirtualFile home = RailsFacetUtil.getRailsAppHomeDir(module);
    final VirtualFile script = home == null ? null : home.findFileByRelativePath(GENERATE_SCRIPT);
    // Without a Ruby SDK or a script/generate under the application folder nothing is run, and the
    // result is null.
    if (sdk == null || script == null) {
      return null;
    }
    try {
      final Output output = RubyScriptRunner.runRubyScript(sdk, module.getProject(), script.getPath(), home.getPath(),
                                                           new Runner.SameThreadMode(null), null, false, null);
      final TreeSet<String> names = new TreeSet<String>();
      boolean installed = false;
      // Splitting on an optional \r before \n keeps Windows line endings from leaving a \r on
      // names.
      for (String line : output.getStdout().split("\r?\n")) {
        if (line.trim().equals("Installed Generators")) {
          installed = true;
        } else if (installed && line.startsWith("  ") && line.indexOf(':') > 0) {
          for (String name : line.substring(line.indexOf(':') + 1).split(",")) {
            if (name.trim().length() > 0) {
              names.add(name.trim());
            }
          }
        } else if (installed) {
          // Any other line ends the section, except blank lines before the first names. A blank
          // line right after the header keeps the section open, while a blank line after names
          // closes it.
          installed = line.trim().length() == 0 && names.isEmpty();
        }
      }
      // The TreeSet sorts the names and drops a name listed in two categories.
      return names.isEmpty() ? null : names.toArray(new String[names.size()]);
    }
    catch (ExecutionException e) {
      // A script that fails to run is logged and gives null, the same result as a script that
      // lists no generators.
      LOG.warn(e);
      return null;
    }
  }
}
