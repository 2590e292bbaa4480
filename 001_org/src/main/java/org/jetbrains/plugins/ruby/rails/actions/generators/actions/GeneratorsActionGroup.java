/*
 * Builds the dynamic Generators menu for the module in the current context. getChildren lists one
 * action per generator from GeneratorsModuleCache, or a disabled "Loading generators..."
 * placeholder while the cache is still loading, and ends the list with a separator. update shows
 * the group only for Rails modules and enables it once the cache has a generator list.
 * createGeneratorAction picks the action registered for a generator name through
 * GeneratorActionBean extensions and falls back to a plain SimpleGeneratorAction.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsModuleCache;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class GeneratorsActionGroup extends ActionGroup {

  @NotNull
  public AnAction[] getChildren(@Nullable final AnActionEvent event) {
    if (event == null) return EMPTY_ARRAY;

    Module module = RModuleUtil.getModule(event.getDataContext());
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return EMPTY_ARRAY;
    }

    // using generators names from GeneratorsModuleCache
    java.util.List<AnAction> result = new ArrayList<AnAction>();

    GeneratorsModuleCache cache = GeneratorsModuleCache.getInstance(module);
    // While loading, the placeholder is returned even though no generator list exists yet; the
    // null check below applies only after loading ends.
    if (cache.isLoadingGenerators()) {
      result.add(new DummyAction());
    } else {
      // A null list after loading means no generators are available, so the group yields no
      // children, not even the separator.
      if (cache.getGenerators() == null) {
        return EMPTY_ARRAY;
      }

      result.addAll(cache.getGeneratorActions());
    }

    result.add(Separator.getInstance());
    return result.toArray(new AnAction[result.size()]);
  }

  public void update(@NotNull final AnActionEvent e) {
    Module module = RModuleUtil.getModule(e.getDataContext());
    Boolean visible = module != null && RailsFacetUtil.hasRailsSupport(module);
    Boolean enabled = false;
    if (visible) {
      GeneratorsModuleCache cache = GeneratorsModuleCache.getInstance(module);
      assert cache != null;
      // A Rails module whose cache has no generator list keeps the group visible but disabled.
      enabled = cache.getGenerators() != null;
    }
    e.getPresentation().setVisible(visible);
    e.getPresentation().setEnabled(enabled);
  }

  public static SimpleGeneratorAction createGeneratorAction(@NotNull String generatorName) {
    // The first bean whose id equals the generator name wins, and the comparison is
    // case-sensitive.
    for (GeneratorActionBean bean: Extensions.getExtensions(GeneratorActionBean.EP_NAME)) {
      if (bean.id.equals(generatorName)) {
        return bean.getAction();
      }
    }
    return new SimpleGeneratorAction(generatorName);
  }

  private static class DummyAction extends AnAction {

    private DummyAction() {
      super("Loading generators...");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    @Override
    public void update(AnActionEvent e) {
      Presentation presentation = e.getPresentation();
      // Disabled on every update so the placeholder can't be invoked; its actionPerformed does
      // nothing in any case.
      presentation.setEnabled(false);
    }
  }
}
