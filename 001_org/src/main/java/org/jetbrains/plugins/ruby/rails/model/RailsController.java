/*
 * Identifies the controller files of a Rails module and finds the related helper, model and views
 * by naming rules. A controller is built only through the static factories. These resolve a name
 * under the module's controllers root, or take the name from a file's path relative to that root.
 * getHelper, getModel, getViewsFolderUrl and getPartialViews then find the other items from that
 * name through the app, the inflector and the views root URL.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

import java.util.ArrayList;
import java.util.List;

/** A controller: a file NAME_controller.rb under app/controllers; its name is its path there without that ending ("admin/users"). */
public class RailsController extends RailsFileItem implements RailsViewOwner {
  /**
   * Ending cut from a relative path to give the name: "admin/users_controller.rb" gives
   * "admin/users".
   */
  @NonNls private static final String SUFFIX = "_controller.rb";
  @NonNls private static final String APPLICATION = "application";
  private final String myName;

  private RailsController(@NotNull final VirtualFile file, @NotNull final Module module, @NotNull final String name) {
    super(file, module);
    myName = name;
  }

  /** The controller of a name; the application controller may also be the application.rb of Rails before 2.3. */
  @Nullable
  public static RailsController fromQualifiedName(@NotNull final Module module, @NotNull final String name) {
    final VirtualFile root = RailsUtil.getControllersRoot(module);
    if (root == null) {
      return null;
    }
    // The name may hold "/" for nested controllers, which the relative path follows into
    // subfolders.
    VirtualFile file = root.findFileByRelativePath(name + SUFFIX);
    if (file == null && APPLICATION.equals(name)) {
      // Fallback for the name "application" only: an application.rb directly in the controllers
      // root.
      file = root.findChild(APPLICATION + ".rb");
    }
    return file == null ? null : new RailsController(file, module, name);
  }

  @Nullable
  public static RailsController fromFile(@Nullable final PsiFile file) {
    final VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    final Module module = virtualFile == null ? null : ModuleUtil.findModuleForPsiElement(file);
    // Each step yields null when the one before did, so a missing file, virtual file or module all
    // end in null below.
    final String path = module == null ? null : relativePath(RailsUtil.getControllersRoot(module), virtualFile);
    if (path != null && path.endsWith(SUFFIX)) {
      return new RailsController(virtualFile, module, path.substring(0, path.length() - SUFFIX.length()));
    }
    // The relative path "application.rb" matches only a file in the root itself and becomes the
    // "application" controller; any other file that does not end in _controller.rb gives null.
    return path != null && path.equals(APPLICATION + ".rb") ? new RailsController(virtualFile, module, APPLICATION) : null;
  }

  @Nullable
  public static RailsController fromClass(@NotNull final RClass rClass) {
    return fromFile(rClass.getContainingFile());
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public RailsHelper getHelper() {
    final RailsApp app = getApp();
    // The helper is looked up by the full name, so "admin/users" asks the app for the helper of
    // "admin/users".
    return app == null ? null : app.findHelper(myName);
  }

  /** The model of the controller: the last part of its name singularized (admin/users: user.rb); null without the module's inflector. */
  @Nullable
  public RailsModel getModel() {
    final org.jetbrains.plugins.ruby.rails.InflectorService inflector = org.jetbrains.plugins.ruby.rails.InflectorService.getInstance(getModule());
    // Only the part after the last "/" is singularized; for a name without "/" lastIndexOf gives
    // -1, so the whole name is used.
    final String name = inflector.isInflectorAvailable() ? inflector.singularize(myName.substring(myName.lastIndexOf('/') + 1)) : null;
    final VirtualFile file = name == null ? null : RailsModel.getFileByModelName(getModule(), name);
    return file == null ? null : RailsModel.fromFile(getModule(), file);
  }

  /** The partials of the controller: the templates starting with "_" in its views folder. */
  @NotNull
  public List<RailsView> getPartialViews() {
    final List<RailsView> partials = new ArrayList<RailsView>();
    final String url = getViewsFolderUrl();
    final VirtualFile folder = url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
    if (folder != null) {
      for (VirtualFile file : folder.getChildren()) {
        // Partials are told only by the underscore at the start of the file name, such as "_form",
        // and are not filtered by action.
        if (ViewsConventions.isViewFile(file) && file.getName().startsWith("_")) {
          partials.add(new RailsView(file, this));
        }
      }
    }
    return partials;
  }

  /** The URL of the folder of the controller's views (app/views/NAME). */
  @Nullable
  public String getViewsFolderUrl() {
    final RailsApp app = getApp();
    // Joins the views root URL and the name with "/", so "admin/users" maps to a nested folder;
    // null when the controller belongs to no app.
    return app == null ? null : app.getPaths().getViewsRootURL() + "/" + myName;
  }
}
