/*
 * Supplies a keymap group named Generators that lists one action id per generator known for the
 * project, so that generator actions can be given shortcuts. It reads the generator names from the
 * cache of the first module with Rails support. It returns null, meaning no group, when there is
 * no such module or the cache has no generator list yet.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.keymap.KeymapExtension;
import com.intellij.openapi.keymap.KeymapGroup;
import com.intellij.openapi.keymap.KeymapGroupFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsModuleCache;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;

public class GeneratorKeymapExtension implements KeymapExtension {
  public GeneratorKeymapExtension() { }

  public KeymapGroup createGroup(final Condition<AnAction> filter, final Project project) {
    Module m = findRailsModule(project);
    if (m == null) return null;
    String[] gens = GeneratorsModuleCache.getInstance(m).getGenerators();
    if (gens == null) return null;

    KeymapGroup result = KeymapGroupFactory.getInstance().createGroup("Generators");
    for (String gen : gens) {
      result.addActionId(GeneratorsModuleCache.getActionId(gen));
    }
    return result;
  }

  @Nullable
  private static Module findRailsModule(final Project project) {
    if (project == null) {
      return null;
    }

    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (RailsFacetUtil.hasRailsSupport(module)) {
        return module;
      }
    }
    return null;
  }
}
