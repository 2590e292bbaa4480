package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * A view of a controller: a template in the controller's views folder (app/views/admin/users for
 * the controller admin/users), named after its action ("show.html.erb"); partials start with "_".
 */
public class RailsView extends RailsBaseView {
  private final RailsController myController;

  RailsView(@NotNull final VirtualFile file, @NotNull final RailsController controller) {
    super(file, controller.getModule());
    myController = controller;
  }

  /** The view a file is; null for a file that is no template in the views folder of an existing controller. */
  @Nullable
  public static RailsView fromFile(@Nullable final PsiFile file) {
    final VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    final Module module = virtualFile == null ? null : ModuleUtil.findModuleForPsiElement(file);
    final RailsApp app = module == null ? null : RailsApp.fromModule(module);
    if (app == null || !ViewsConventions.isViewFile(virtualFile) || relativePath(app.getLayoutsRoot(), virtualFile) != null) {
      return null;
    }
    final String folder = relativePath(app.getViewsRoot(), virtualFile.getParent());
    final RailsController controller = folder == null ? null : RailsController.fromQualifiedName(module, folder);
    return controller == null ? null : new RailsView(virtualFile, controller);
  }

  /** The name of the view's action. */
  @NotNull
  public String getName() {
    return ViewsConventions.getActionMethodNameByView(getFile());
  }

  @NotNull
  public RailsController getController() {
    return myController;
  }

  /** The action of the view: the controller's method of the view's name; null when the controller has none. */
  @Nullable
  public RailsAction getAction() {
    final PsiFile controllerFile = PsiManager.getInstance(getModule().getProject()).findFile(myController.getFile());
    final RMethod[] found = new RMethod[1];
    PsiTreeUtil.processElements(controllerFile, (PsiElement element) -> {
      if (element instanceof RMethod && getName().equals(((RMethod)element).getName())) {
        found[0] = (RMethod)element;
        return false;
      }
      return true;
    });
    return found[0] == null ? null : RailsAction.fromMethod(found[0]);
  }
}
