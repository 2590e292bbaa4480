/*
 * Shows the models root folder and, after its usual children, a MigrationsFolder node when the
 * migrations root exists. Its test presentation starts with "Models: " and it sorts at
 * MODELS_FOLDER.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** The models folder; it also holds the migrations, when the application has them. */
public class ModelsFolderNode extends FolderSubFolderNode {
  public ModelsFolderNode(@NotNull final Module module, final ViewSettings settings) {
    super(module, folder(paths(module).getModelsRootURL()), paths(module).getModelsRootURL(), settings);
  }

  protected Collection<AbstractTreeNode> getChildrenImpl() {
    final Collection<AbstractTreeNode> children = super.getChildrenImpl();
    // The migrations root URL is resolved through the virtual file system; if no file is found
    // there, the children stay as the parent built them.
    if (VirtualFileManager.getInstance().findFileByUrl(paths(getModule()).getMigrationsRootURL()) != null) {
      // Added to the collection the parent returned, so that collection must accept additions.
      children.add(new MigrationsFolder(getModule(), getSettings()));
    }
    return children;
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return "Models: " + super.getTestPresentationImpl(id, psi);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.MODELS_FOLDER;
  }
}
