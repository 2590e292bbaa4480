/*
 * Turns a view file into a mail template when its parent folder, taken relative to the app's views
 * root, names a model that isMailer accepts. The template keeps that model as its view owner and
 * takes its module from it.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;

/** A template of a mailer: a view in the views folder of the mailer's name. */
public class RailsMailerTemplate extends RailsBaseView {
  private final RailsModel myMailer;

  /**
   * Package-private: RailsMailerMethod.getTemplates builds templates for files it has already
   * matched by name.
   */
  RailsMailerTemplate(@NotNull final VirtualFile file, @NotNull final RailsModel mailer) {
    super(file, mailer.getModule());
    myMailer = mailer;
  }

  @Nullable
  public static RailsMailerTemplate fromFile(@Nullable final PsiFile file) {
    final VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    final Module module = virtualFile == null ? null : ModuleUtil.findModuleForPsiElement(file);
    final RailsApp app = module == null ? null : RailsApp.fromModule(module);
    if (app == null || !ViewsConventions.isViewFile(virtualFile)) {
      return null;
    }
    // app/views/notifier/signup.erb gives "notifier"; a nested folder gives a path such as
    // "admin/notifier", and a file outside the views root gives null.
    final String folder = relativePath(app.getViewsRoot(), virtualFile.getParent());
    final RailsModel mailer = folder == null ? null : app.findModelByName(folder);
    return mailer != null && RailsMailerMethod.isMailer(mailer) ? new RailsMailerTemplate(virtualFile, mailer) : null;
  }

  /** The mailer the template belongs to. */
  @NotNull
  public RailsViewOwner getViewOwner() {
    return myMailer;
  }
}
