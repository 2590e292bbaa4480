/*
 * Lists helper files that are not linked to a controller. For each plain file it asks
 * RailsHelper.fromFile and keeps the file only when no helper is recognised or the helper has no
 * controller. Subdirectories become nodes of this same class, so the filter applies at every
 * depth. Every level passes the helpers root URL on to FolderSubFolderNode.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

public class UnclassifiedHelpersSubFolderNode extends FolderSubFolderNode {

  public UnclassifiedHelpersSubFolderNode(@NotNull Module module, @NotNull VirtualFile folder, ViewSettings settings){
    // Every level passes the helpers root URL, not its own folder's URL.
    super(module, folder, getHelpersRootDirUrl(module), settings);
  }

  /**
   * Needs Rails app paths for the module; without them the assertion fails when enabled, and
   * otherwise the dereference throws.
   */
  public static String getHelpersRootDirUrl(Module module) {
    StandardRailsPaths railsPaths = RailsFacetUtil.getRailsAppPaths(module);
    assert railsPaths != null;
    return railsPaths.getHelpersRootURL();
  }

  @Override
  protected String getTestPresentationImpl(@NotNull NodeId id, @NotNull PsiElement psi) {
    VirtualFile virtualFile = getVirtualFile();
    assert virtualFile != null;
    // For example, the label reads "Helpers[partial]: " followed by the folder's presentable name,
    // which the root subclass replaces with its bundle text.
    return "Helpers[partial]: " + getFolderPresentableName(virtualFile);
  }

  @Override
  protected void processNotDirectoryFile(List<AbstractTreeNode> children, VirtualFile file) {
    RailsHelper railsHelper = RailsHelper.fromFile(getModule(), file);
    // For example, a plain Ruby file that is not a helper, or a helper without a controller, is
    // kept. A helper that has a controller gets no node at all.
    if (railsHelper == null || railsHelper.getController() == null) {
      super.processNotDirectoryFile(children, file);
    }
  }

  @Override
  protected AbstractFolderNode createFoldeNode(@NotNull Module module, @NotNull VirtualFile childDir) {
    // Nested folders use this class again, so the controller check runs at every depth.
    return new UnclassifiedHelpersSubFolderNode(module, childDir, getSettings());
  }
}
