package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;

/**
 * Navigation from a helper: the controller of its name, and through it the model; a file that is no
 * helper yields null for both.
 */
public class NavigateFromHelperProvider extends RailsNavigateFromProvider {
  @Override
  public RailsController controllerBy(@NotNull PsiFile file) {
    final Module module = file.getVirtualFile() == null ? null : ModuleUtil.findModuleForPsiElement(file);
    final RailsHelper helper = module == null ? null : RailsHelper.fromFile(module, file.getVirtualFile());
    return helper != null ? helper.getController() : null;
  }

  @Override
  public RailsModel modelBy(@NotNull PsiFile file) {
    final RailsController controller = controllerBy(file);
    return controller != null ? controller.getModel() : null;
  }
}
