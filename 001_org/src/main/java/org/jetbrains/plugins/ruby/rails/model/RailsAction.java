/*
 * Wraps a controller method as an action and finds its view templates. fromMethod climbs to the
 * enclosing class, asks RailsController for the controller of that class's file, and accepts the
 * method only when it is public. getViews then lists the controller's views folder and keeps the
 * view files whose action name equals the method's name.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

import java.util.ArrayList;
import java.util.List;

/** An action: a public method of a controller class. */
public class RailsAction {
  private final RMethod myMethod;
  private final RailsController myController;

  private RailsAction(@NotNull final RMethod method, @NotNull final RailsController controller) {
    myMethod = method;
    myController = controller;
  }

  @Nullable
  public static RailsAction fromMethod(@NotNull final RMethod method) {
    final RClass rClass = PsiTreeUtil.getParentOfType(method, RClass.class);
    final RailsController controller = rClass == null ? null : RailsController.fromClass(rClass);
    // Null for a method outside any class, in a class whose file is not a controller, or with
    // visibility other than public.
    return controller != null && method.getVisibility() == Visibility.PUBLIC ? new RailsAction(method, controller) : null;
  }

  public String getName() {
    return myMethod.getName();
  }

  /** The views of the action: the templates of its name in its controller's views folder. */
  @NotNull
  public List<RailsView> getViews() {
    final List<RailsView> views = new ArrayList<RailsView>();
    final String url = myController.getViewsFolderUrl();
    // A controller without an app, or a views folder that does not exist, gives an empty list.
    final VirtualFile folder = url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
    if (folder != null) {
      for (VirtualFile file : folder.getChildren()) {
        // Files are compared by the action name taken from each file's name, so more than one
        // template can belong to the same action.
        if (ViewsConventions.isViewFile(file) && ViewsConventions.getActionMethodNameByView(file).equals(getName())) {
          views.add(new RailsView(file, myController));
        }
      }
    }
    return views;
  }
}
