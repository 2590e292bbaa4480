package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;

/** A layout: a template under app/views/layouts. */
public class RailsLayout extends RailsBaseView {
  private RailsLayout(@NotNull final VirtualFile file, @NotNull final Module module) {
    super(file, module);
  }

  @Nullable
  public static RailsLayout fromFile(@Nullable final PsiFile file) {
    final VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    final Module module = virtualFile == null ? null : ModuleUtil.findModuleForPsiElement(file);
    final RailsApp app = module == null ? null : RailsApp.fromModule(module);
    if (app == null || !ViewsConventions.isViewFile(virtualFile) || relativePath(app.getLayoutsRoot(), virtualFile) == null) {
      return null;
    }
    return new RailsLayout(virtualFile, module);
  }

  /** The layout of a controller's views: the one named after the controller, else the application's; null when neither is there. */
  @Nullable
  public static RailsLayout forController(@NotNull final RailsController controller) {
    final RailsApp app = controller.getApp();
    final VirtualFile root = app == null ? null : app.getLayoutsRoot();
    for (String name : new String[]{controller.getName(), "application"}) {
      final VirtualFile folder = root == null ? null : name.contains("/") ? root.findFileByRelativePath(name.substring(0, name.lastIndexOf('/'))) : root;
      final VirtualFile file = ViewsConventions.findView(folder, name.substring(name.lastIndexOf('/') + 1));
      if (file != null) {
        return new RailsLayout(file, controller.getModule());
      }
    }
    return null;
  }
}
