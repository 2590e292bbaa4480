/*
 * Maps a Ruby file, or a PSI element inside it, to the Rails artifacts reached from its controller
 * for navigation. File-based lookups rebuild the controller from the whole file on each call, with
 * no caching between calls. Element-based lookups instead climb the PSI tree to the enclosing
 * method or class.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * Navigation from a controller file. The helper, model and layout are reached only through the file's
 * controller, so a file that is not a controller yields null for all four.
 */
public class NavigateFromControllerProvider extends RailsNavigateFromProvider {

  @Override
  public RailsController controllerBy(@NotNull PsiFile file) {
    return RailsController.fromFile(file);
  }

  @Override
  public RailsHelper helperBy(@NotNull PsiFile file) {
    final RailsController controller = RailsController.fromFile(file);
    return controller != null ? controller.getHelper() : null;
  }

  @Override
  public RailsModel modelBy(@NotNull PsiFile file) {
    final RailsController controller = RailsController.fromFile(file);
    return controller != null ? controller.getModel() : null;
  }

  @Override
  public RailsLayout layoutBy(@NotNull PsiFile file) {
    final RailsController controller = RailsController.fromFile(file);
    return controller != null ? RailsLayout.forController(controller) : null;
  }

  @NotNull
  @Override
  public List<? extends RailsBaseView> viewsBy(@NotNull PsiElement element) {
    // The nearest enclosing method decides the result: when there is one, only its action's views
    // count. A method that is not an action yields the empty list, without falling back to the
    // class.
    final RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class);
    if (method != null) {
      final RailsAction action = RailsAction.fromMethod(method);
      if (action != null) {
        return action.getViews();
      }
    } else {
      // The enclosing class matters only outside any method; for a controller class, such as a
      // caret in the class body between actions, this gives its partial views.
      final RClass cls = PsiTreeUtil.getParentOfType(element, RClass.class);
      if (cls != null) {
        final RailsController controller = RailsController.fromClass(cls);
        if (controller != null) {
          return controller.getPartialViews();
        }
      }
    }
    // Empty rather than null, as the NotNull return requires.
    return Collections.emptyList();
  }

  @Override
  public String viewsFolderUrlBy(@NotNull PsiElement element) {
    // Unlike viewsBy, the enclosing class is used even when the element sits inside a method; the
    // result is null when there is no class or the class is not a controller.
    final RClass cls = PsiTreeUtil.getParentOfType(element, RClass.class);
    if (cls != null) {
      final RailsController controller = RailsController.fromClass(cls);
      if (controller != null) {
        return controller.getViewsFolderUrl();
      }
    }
    return null;
  }
}
