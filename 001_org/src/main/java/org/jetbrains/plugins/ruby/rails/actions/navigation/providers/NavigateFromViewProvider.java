package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsView;

/**
 * Navigation from a view of a controller: its controller, and through it the helper, model and
 * layout; a file that is no view yields null for all.
 */
public class NavigateFromViewProvider extends RailsNavigateFromProvider {
  @Override
  public RailsController controllerBy(@NotNull PsiFile file) {
    final RailsView view = RailsView.fromFile(file);
    return view != null ? view.getController() : null;
  }

  @Override
  public RailsHelper helperBy(@NotNull PsiFile file) {
    final RailsController controller = controllerBy(file);
    return controller != null ? controller.getHelper() : null;
  }

  @Override
  public RailsModel modelBy(@NotNull PsiFile file) {
    final RailsController controller = controllerBy(file);
    return controller != null ? controller.getModel() : null;
  }

  @Override
  public RailsLayout layoutBy(@NotNull PsiFile file) {
    final RailsController controller = controllerBy(file);
    return controller != null ? RailsLayout.forController(controller) : null;
  }
}
