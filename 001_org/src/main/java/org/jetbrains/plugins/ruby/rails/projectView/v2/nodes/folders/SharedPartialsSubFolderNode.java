/*
 * Shows one folder of the shared partials tree, tagging the folder and its files with
 * "SHARED_PARTIALS_SUBTREE". Each subdirectory becomes another node of this class, so the tag
 * carries down to every depth. Each plain file becomes a FileNode without checking its type. The
 * test label is the inherited one prefixed with "Shared Partials: ".
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.FileNode;

public class SharedPartialsSubFolderNode extends AbstractFolderNode {

  public SharedPartialsSubFolderNode(@NotNull Module module, @NotNull VirtualFile folder, ViewSettings settings){
    super(module, folder, "SHARED_PARTIALS_SUBTREE", settings);
  }

  @Override
  protected AbstractFolderNode createFoldeNode(@NotNull Module module, @NotNull VirtualFile childDir) {
    // Builds nested directories as this same class and hands down the current view settings, so
    // the whole subtree looks and behaves alike.
    return new SharedPartialsSubFolderNode(module, childDir, getSettings());
  }

  @Override
  protected String getTestPresentationImpl(@NotNull NodeId id, @NotNull PsiElement psi) {
    return "Shared Partials: " + super.getTestPresentationImpl(id, psi);
  }

  @Override
  protected void processNotDirectoryFile(List<AbstractTreeNode> children, VirtualFile file) {
    // Adds the file itself instead of calling the superclass, so inherited handling of
    // non-directory files is bypassed; a null from createFileNode is simply skipped.
    FileNode item = createFileNode(file);
    if (item != null) {
      children.add(item);
    }
  }

  @Override
  protected FileNode createFileNode(VirtualFile child) {
    // Gives the file node the folder's subtree tag, so files and folders of this tree are marked
    // the same way.
    return new FileNode(getModule(), child, "SHARED_PARTIALS_SUBTREE", getSettings());
  }
}
