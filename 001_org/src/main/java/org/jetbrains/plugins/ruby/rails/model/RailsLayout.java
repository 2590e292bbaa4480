/*
 * Turns a PSI file into a RailsLayout only when it has a virtual file, belongs to a module with a
 * Rails app, has a view extension and lies at any depth under the app's layouts root.
 * RailsView.fromFile rejects exactly these files, so no template is both a layout and a controller
 * view.
 */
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
    // The path test accepts app/views/layouts/admin/main.erb too, since any file below the layouts
    // root has a relative path.
    if (app == null || !ViewsConventions.isViewFile(virtualFile) || relativePath(app.getLayoutsRoot(), virtualFile) == null) {
      return null;
    }
    return new RailsLayout(virtualFile, module);
  }
}
