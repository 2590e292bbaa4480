/*
 * Static helpers on modules: finding a context's module, testing Ruby support, picking Ruby
 * modules out of a project, reaching a first content root and Ruby module settings. Ruby support
 * rests wholly on RubySdkType.findRubySdkForModule returning an SDK.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

import java.util.ArrayList;
import java.util.List;

/** Modules and their Ruby support: a module supports Ruby when its SDK is a Ruby SDK. */
public class RModuleUtil {
  /**
   * Static helpers only; no instances.
   */
  private RModuleUtil() {
  }

  /** The module the action's context is about, or null. */
  @Nullable
  public static Module getModule(@Nullable DataContext dataContext) {
    return dataContext == null ? null : LangDataKeys.MODULE.getData(dataContext);
  }

  public static boolean hasRubySupport(@Nullable Module module) {
    return RubySdkType.findRubySdkForModule(module) != null;
  }

  /** The first module of the project that supports Ruby, or null. */
  @Nullable
  public static Module getModuleWithRubySupport(@NotNull Project project) {
    Module[] modules = getAllModulesWithRubySupport(project);
    // "First" follows the order of ModuleManager.getModules; each call scans every module again.
    return modules.length == 0 ? null : modules[0];
  }

  @NotNull
  public static Module[] getAllModulesWithRubySupport(@NotNull Project project) {
    List<Module> result = new ArrayList<Module>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (hasRubySupport(module)) result.add(module);
    }
    // Returns an empty array, never null, when no module supports Ruby.
    return result.toArray(new Module[0]);
  }

  @Nullable
  public static VirtualFile getFirstContentRoot(@NotNull Module module) {
    VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
    // Null for a module without content roots; otherwise the first root in ModuleRootManager's
    // order.
    return roots.length == 0 ? null : roots[0];
  }

  /**
   * Forwards to RubyModuleSettings.getInstance for the module.
   */
  public static org.jetbrains.plugins.ruby.ruby.module.RubyModuleSettings getRubyModuleSettings(@NotNull Module module) {
    return org.jetbrains.plugins.ruby.ruby.module.RubyModuleSettings.getInstance(module);
  }
}
