/*
 * Builds nodes for a tests folder, tagging them with "TEST_UNIT_SUBTREE" and building
 * subdirectories recursively as this same class. Ruby files go through the inherited file
 * handling; every other file becomes a plain FileNode. The test label is the inherited one
 * prefixed with "Tests ".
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
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public class TestUnitTestsSubFolderNode extends AbstractFolderNode {

  public TestUnitTestsSubFolderNode(@NotNull Module module, @NotNull VirtualFile folder, ViewSettings settings){
    super(module, folder, "TEST_UNIT_SUBTREE", settings);
  }

  @Override
  protected AbstractFolderNode createFoldeNode(@NotNull Module module, @NotNull VirtualFile childDir) {
    return new TestUnitTestsSubFolderNode(module, childDir, getSettings());
  }

  @Override
  protected String getTestPresentationImpl(@NotNull NodeId id, @NotNull PsiElement psi) {
    return "Tests " + super.getTestPresentationImpl(id, psi);
  }

  @Override
  protected void processNotDirectoryFile(List<AbstractTreeNode> children, VirtualFile file) {
    // Only files that RubyVirtualFileScanner accepts as Ruby reach the superclass path. Other
    // files, such as fixtures or text files, are added as plain file nodes, and are skipped if
    // createFileNode returns null.
    if (RubyVirtualFileScanner.isRubyFile(file))
      super.processNotDirectoryFile(children, file);
    else {
      FileNode item = createFileNode(file);
      if (item != null) {
        children.add(item);
      }
    }
  }
}
