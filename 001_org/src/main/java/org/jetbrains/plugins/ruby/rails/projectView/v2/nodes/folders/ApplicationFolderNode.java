/*
 * Shows only the application-wide controller file from the controllers folder, as its own node
 * with a localized name and the APPLICATION_FOLDER sort position. The folder is the controllers
 * root, but subfolders are dropped and only two file names reach the inherited file handling.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * "Application": the application-wide controller of the controllers folder (application.rb or
 * application_controller.rb); the other controllers are under ControllersFolderNode.
 */
public class ApplicationFolderNode extends FolderSubFolderNode {
  public ApplicationFolderNode(@NotNull final Module module, final ViewSettings settings) {
    // The tag passed on as root is the fixed string "APPLICATION_SUBTREE", not the controllers
    // root URL that ControllersFolderNode uses for the same folder.
    super(module, folder(paths(module).getControllerRootURL()), "APPLICATION_SUBTREE", settings);
  }

  /**
   * Left empty, so no subfolder of the controllers root gets a child node here.
   */
  protected void processDirectory(final List<AbstractTreeNode> children, final VirtualFile dir) {
  }

  protected void processNotDirectoryFile(final List<AbstractTreeNode> children, final VirtualFile file) {
    // Any other file, for example users_controller.rb, adds no child.
    if (file.getName().equals("application.rb") || file.getName().equals("application_controller.rb")) {
      super.processNotDirectoryFile(children, file);
    }
  }

  @NotNull
  protected String getFolderPresentableName(@NotNull final VirtualFile dir) {
    return RBundle.message("rails.project.module.view.nodes.application.presentable");
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.APPLICATION_FOLDER;
  }
}
