/*
 * Turns a PSI file into a RailsMigration only if it has a virtual file and a module with a Rails
 * app, the app's isMigration accepts it, its extension is exactly "rb" and MigrationParser finds a
 * version for it.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationParser;

/** A migration: a Ruby file VERSION_NAME.rb under db/migrate. */
public class RailsMigration extends RailsFileItem {
  private RailsMigration(@NotNull final VirtualFile file, @NotNull final Module module) {
    super(file, module);
  }

  @Nullable
  public static RailsMigration fromFile(@Nullable final PsiFile file) {
    final VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    final Module module = virtualFile == null ? null : ModuleUtil.findModuleForPsiElement(file);
    final RailsApp app = module == null ? null : RailsApp.fromModule(module);
    // The checks are chained with &&, so the first one that fails yields null and the later ones
    // are not run.
    return app != null && app.isMigration(virtualFile) && "rb".equals(virtualFile.getExtension())
           && MigrationParser.getMigrationVersion(virtualFile) != null ? new RailsMigration(virtualFile, module) : null;
  }
}
