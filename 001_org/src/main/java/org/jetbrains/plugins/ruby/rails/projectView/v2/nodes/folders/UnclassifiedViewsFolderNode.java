/*
 * Top-level node for the Rails views root. Of its direct child directories, the default shared
 * partials root and the layouts root get no node; all others go through
 * UnclassifiedViewsSubFolderNode. It shows a fixed localized name, incomplete-folder icons, the
 * unclassified location string and its own sort slot. The views folder must exist in the virtual
 * file system.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsModuleNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsNodeDescriptor;

public class UnclassifiedViewsFolderNode extends UnclassifiedViewsSubFolderNode {

  private static final String viewsPresentableName =
    RBundle.message("rails.project.module.view.nodes.views.partial.presentable");

  /**
   * Full URLs of the two excluded roots, read once at construction and compared exactly with child
   * directory URLs.
   */
  private String defaultSharedPartialsRootUrl;
  private String layoutsRootUrl;

  public UnclassifiedViewsFolderNode(@NotNull Module module, ViewSettings settings) {
    super(module, getViewsFolder(module), settings);
    // Dereferences the Rails app paths directly, so the module must have them.
    this.defaultSharedPartialsRootUrl =
      RailsFacetUtil.getRailsAppPaths(getModule()).getDefaultSharedPartialsRootURL();
    this.layoutsRootUrl =
      RailsFacetUtil.getRailsAppPaths(getModule()).getLayoutsRootURL();
  }

  @NotNull
  @Override
  public RailsNodeDescriptor.SortInfo getSortInformation() {
    return RailsNodeDescriptor.SortInfo.VIEWS_PARTIAL_FOLDER;
  }

  @Override
  protected void processDirectory(List<AbstractTreeNode> children, VirtualFile dir) {
    String dirUrl = dir.getUrl();
    // Matching is by exact URL string; a directory matching either root gets no node, and anything
    // else goes through the inherited handling.
    if (dirUrl.equals(defaultSharedPartialsRootUrl)
        || dirUrl.equals(layoutsRootUrl)) {
      return;
    }
    super.processDirectory(children, dir);
  }

  @NotNull
  @Override
  protected String getFolderPresentableName(@NotNull VirtualFile folder) {
    // Ignores the folder argument, so the root always shows the bundle text.
    return viewsPresentableName;
  }

  @Override
  protected void updateImpl(PresentationData data) {
    super.updateImpl(data);
    data.setOpenIcon(RailsIcons.RAILS_INCOMPLETE_FOLDER_OPENED);
    // Applied after the superclass update, so these values override it.
    data.setClosedIcon(RailsIcons.RAILS_INCOMPLETE_FOLDER_CLOSED);
    data.setLocationString(RailsModuleNode.UNCLASSIFIED_TITLE);
  }

  private static VirtualFile getViewsFolder(Module module) {
    String viewsRootDirUrl = getViewsRootDirUrl(module);
    // Null comes back if the views root is not in the virtual file system, which the assertion
    // below rejects.
    VirtualFile viewsFolder =
      VirtualFileManager.getInstance().findFileByUrl(viewsRootDirUrl);
    assert viewsFolder != null;
    return viewsFolder;
  }
}
