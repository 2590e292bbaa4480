/*
 * Shows the migrations root folder, tagged with its URL, and turns each of its files into a
 * MigrationFileNode instead of a plain file node. ModelsFolderNode adds it as a child when the
 * migrations root exists. Its test presentation starts with "Migrations: " and it sorts at
 * MIGRATIONS_FOLDER.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.FileNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.MigrationFileNode;

/** The migrations folder: its files are migrations, ordered by version. */
public class MigrationsFolder extends FolderSubFolderNode {
  public MigrationsFolder(@NotNull final Module module, final ViewSettings settings) {
    super(module, folder(paths(module).getMigrationsRootURL()), paths(module).getMigrationsRootURL(), settings);
  }

  protected FileNode createFileNode(final VirtualFile child) {
    // Each file node gets the module, the settings and the migrations root URL as its tag, the
    // same tag the folder itself carries.
    return new MigrationFileNode(getModule(), child, paths(getModule()).getMigrationsRootURL(), getSettings());
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return "Migrations: " + super.getTestPresentationImpl(id, psi);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.MIGRATIONS_FOLDER;
  }
}
