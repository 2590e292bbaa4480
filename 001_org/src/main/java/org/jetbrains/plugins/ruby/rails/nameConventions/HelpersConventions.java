/*
 * Answers whether a PSI file is a helper by handing its virtual file to RailsHelper.fromFile; a
 * file without a virtual file never counts.
 */
package org.jetbrains.plugins.ruby.rails.nameConventions;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;

/** Rails helpers: NAME_helper.rb under app/helpers. */
public class HelpersConventions {
  public static boolean isHelperFile(@NotNull final PsiFile file, @NotNull final Module module) {
    return file.getVirtualFile() != null && RailsHelper.fromFile(module, file.getVirtualFile()) != null;
  }
}
