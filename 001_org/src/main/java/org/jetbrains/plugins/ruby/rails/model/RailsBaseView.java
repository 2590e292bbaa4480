package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

/** A template of the application's views: a view of an action or a layout. */
public abstract class RailsBaseView extends RailsFileItem {
  protected RailsBaseView(@NotNull final VirtualFile file, @NotNull final Module module) {
    super(file, module);
  }

  public PsiFile getPsiFile() {
    return PsiManager.getInstance(getModule().getProject()).findFile(getFile());
  }
}
