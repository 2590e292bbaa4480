/*
 * Shows a folder under the views root and, through createFoldeNode, each of its subfolders as the
 * same class. The whole subtree therefore carries the views root URL as its tag, whatever its
 * depth.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** Folder node under the views root; child folders use this same class. */
public class UnclassifiedViewsSubFolderNode extends FolderSubFolderNode {
  public UnclassifiedViewsSubFolderNode(@NotNull final Module module, @NotNull final VirtualFile folder, final ViewSettings settings) {
    super(module, folder, getViewsRootDirUrl(module), settings);
  }

  public static String getViewsRootDirUrl(final Module module) {
    return paths(module).getViewsRootURL();
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    // Unlike the other folder nodes, the parent's presentation is not used: the text is the prefix
    // plus this folder's presentable name.
    return "Views[partial]: " + getFolderPresentableName(getVirtualFile());
  }

  protected AbstractFolderNode createFoldeNode(@NotNull final Module module, @NotNull final VirtualFile childDir) {
    // Recursing with this class keeps the views root tag and this test presentation for every
    // nested folder.
    return new UnclassifiedViewsSubFolderNode(module, childDir, getSettings());
  }
}
