/*
 * Navigates from a Rails model file to the model, its controller and that controller's helper.
 * Each is resolved anew from the file through RailsModel.fromFile.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;

public class NavigateFromModelProvider extends RailsNavigateFromProvider {
  @Override
  public RailsController controllerBy(@NotNull PsiFile file) {
    final RailsModel model = RailsModel.fromFile(file);
    return model != null ? model.getController() : null;
  }

  @Override
  public RailsModel modelBy(@NotNull PsiFile file) {
    return RailsModel.fromFile(file);
  }

  @Override
  public RailsHelper helperBy(@NotNull PsiFile file) {
    // The helper is reached only through the controller, so a model with no controller has no
    // helper and null is returned.
    final RailsModel model = RailsModel.fromFile(file);
    if (model != null) {
      final RailsController controller = model.getController();
      if (controller != null) {
        return controller.getHelper();
      }
    }
    return null;
  }
}
