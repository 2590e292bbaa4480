/*
 * Presents the Rails application's db folder as a partial, unclassified node. The folder is found
 * by a URL built from the app home directory. The migrations root directory and any file named
 * schema.rb are left out, and everything else goes through FolderSubFolderNode. The constructor
 * needs the module to have Rails app paths and an existing db folder, and asserts both.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsModuleNode;

public class UnclassifiedDBFolderNode extends FolderSubFolderNode {
  /**
   * Full URL of the migrations root, read once at construction and compared exactly against child
   * directory URLs.
   */
  private String migrationsRootUrl;

  public UnclassifiedDBFolderNode(@NotNull Module module, ViewSettings settings){
    // The static helpers run before the superclass constructor can, so the db folder is resolved
    // from the module alone. The same URL is also passed on as the folder's root URL.
    super(module, getDbFolder(module), getDbFolderUrl(module), settings);
    StandardRailsPaths railsPaths = RailsFacetUtil.getRailsAppPaths(module);
    assert railsPaths != null;
    migrationsRootUrl = railsPaths.getMigrationsRootURL();
  }

  @Override
  protected void processDirectory(List<AbstractTreeNode> children, VirtualFile dir) {
    // Exact string comparison: only the directory whose URL equals the migrations root is dropped,
    // together with everything beneath it.
    if (dir.getUrl().equals(migrationsRootUrl)) {
      return;
    }

    super.processDirectory(children, dir);
  }

  @Override
  protected void processNotDirectoryFile(List<AbstractTreeNode> children, VirtualFile file) {
    String fileName = file.getName();
    // The match is exact and case-sensitive, so for example "Schema.rb" or "schema.rb.bak" is
    // still listed.
    if (fileName.equals("schema.rb")) {
      return;
    }
    super.processNotDirectoryFile(children, file);
  }

  @Override
  protected void updateImpl(PresentationData data) {
    // Runs the superclass first, so the incomplete-folder icons and the unclassified location set
    // here replace whatever it set.
    super.updateImpl(data);
    data.setOpenIcon(RailsIcons.RAILS_INCOMPLETE_MINOR_FOLDER_OPENED);
    data.setClosedIcon(RailsIcons.RAILS_INCOMPLETE_MINOR_FOLDER_CLOSED);
    data.setLocationString(RailsModuleNode.UNCLASSIFIED_TITLE);
  }

  @Override
  protected String getTestPresentationImpl(@NotNull NodeId id, @NotNull PsiElement psi) {
    VirtualFile virtualFile = getVirtualFile();
    assert virtualFile != null;
    // For example, the label reads "DB[partial]: " followed by the folder's presentable name.
    return "DB[partial]: " + getFolderPresentableName(virtualFile);
  }

  private static VirtualFile getDbFolder(Module module) {
    String dbFolderUrl = getDbFolderUrl(module);
    VirtualFile dbFolder =
      VirtualFileManager.getInstance().findFileByUrl(dbFolderUrl);
    assert dbFolder != null;
    return dbFolder;
  }

  private static String getDbFolderUrl(Module module) {
    StandardRailsPaths railsPaths = RailsFacetUtil.getRailsAppPaths(module);
    assert railsPaths != null;
    // The Rails paths are only checked for presence; the URL itself comes from the app home
    // directory URL.
    return StandardRailsPaths.buildDBFolderUrl(RailsFacetUtil.getRailsAppHomeDirPathUrl(module));
  }
}
