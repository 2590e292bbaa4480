/*
 * Top-level node for the Rails helpers root. It reuses the controller-based filtering of
 * UnclassifiedHelpersSubFolderNode, but shows a fixed localized name, incomplete-folder icons, the
 * unclassified location string and its own sort slot. The folder is looked up by the helpers root
 * URL at construction and must exist.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsModuleNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsNodeDescriptor;

public class UnclassifiedHelpersFolderNode extends UnclassifiedHelpersSubFolderNode {

  /**
   * Resolved once, when the class is initialised, and shared by every instance.
   */
  private static final String helpersPresentableName =
    RBundle.message("rails.project.module.view.nodes.helpers.partial.presentable");

  public UnclassifiedHelpersFolderNode(@NotNull Module module, ViewSettings settings) {
    super(module, getHelpersFolder(module), settings);
  }

  private static VirtualFile getHelpersFolder(Module module) {
    String helpersFolderUrl = getHelpersRootDirUrl(module);
    // Null comes back if the helpers root is not in the virtual file system, which the next
    // assertion rejects.
    VirtualFile helpersFolder =
      VirtualFileManager.getInstance().findFileByUrl(helpersFolderUrl);
    assert helpersFolder != null;
    return helpersFolder;
  }

  @NotNull
  @Override
  protected String getFolderPresentableName(@NotNull VirtualFile dir) {
    // Ignores the directory argument, so this root always shows the bundle text whatever the
    // folder is called on disk.
    return helpersPresentableName;
  }

  @Override
  protected void updateImpl(PresentationData data) {
    super.updateImpl(data);
    // Set after the superclass update, so these icons and the location string take precedence over
    // it.
    data.setOpenIcon(RailsIcons.RAILS_INCOMPLETE_FOLDER_OPENED);
    data.setClosedIcon(RailsIcons.RAILS_INCOMPLETE_FOLDER_CLOSED3);
    data.setLocationString(RailsModuleNode.UNCLASSIFIED_TITLE);
  }

  @NotNull
  @Override
  public RailsNodeDescriptor.SortInfo getSortInformation() {
    // Places this node in the helpers-partial slot when sibling nodes are ordered.
    return RailsNodeDescriptor.SortInfo.HELPERS_PARTIAL_FOLDER;
  }
}
