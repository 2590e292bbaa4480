package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.AbstractRailsPsiNodeDescriptor;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.ControllerNode;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.FileNode;

/**
 * A folder of the Rails view. Its children are made from the folder's entries: each subfolder
 * through processDirectory (a node of createFoldeNode), each file through processNotDirectoryFile
 * (a node of createFileNode: a controller with its helper and actions, else a file). Subclasses
 * filter entries or choose the node classes.
 */
public abstract class AbstractFolderNode extends AbstractRailsPsiNodeDescriptor {
  private final VirtualFile myFolder;
  private final String myTag;

  protected AbstractFolderNode(@NotNull final Module module, @NotNull final VirtualFile folder, final String tag,
                               final ViewSettings settings) {
    super(module, settings, new NodeId(PsiManager.getInstance(module.getProject()).findDirectory(folder), tag));
    myFolder = folder;
    myTag = tag;
  }

  protected abstract AbstractFolderNode createFoldeNode(@NotNull Module module, @NotNull VirtualFile childDir);

  protected Collection<AbstractTreeNode> getChildrenImpl() {
    final List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
    for (VirtualFile child : myFolder.getChildren()) {
      if (!child.isValid()) {
        continue;
      }
      if (child.isDirectory()) {
        processDirectory(children, child);
      } else {
        processNotDirectoryFile(children, child);
      }
    }
    return children;
  }

  protected void processDirectory(final List<AbstractTreeNode> children, final VirtualFile dir) {
    final AbstractFolderNode node = createFoldeNode(getModule(), dir);
    if (node != null) {
      children.add(node);
    }
  }

  protected void processNotDirectoryFile(final List<AbstractTreeNode> children, final VirtualFile file) {
    final FileNode node = createFileNode(file);
    if (node != null) {
      children.add(node);
    }
  }

  /** A controller gets a ControllerNode (with its helper and actions), any other file a FileNode. */
  protected FileNode createFileNode(final VirtualFile child) {
    final RailsController controller = RailsController.fromFile(PsiManager.getInstance(getProject()).findFile(child));
    return controller != null ? new ControllerNode(getModule(), controller, myTag, getSettings())
                              : new FileNode(getModule(), child, myTag, getSettings());
  }

  @NotNull
  protected String getFolderPresentableName(@NotNull final VirtualFile dir) {
    return dir.getName();
  }

  public VirtualFile getVirtualFile() {
    return myFolder;
  }

  protected void updateImpl(final PresentationData data) {
    data.setPresentableText(getFolderPresentableName(myFolder));
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return getFolderPresentableName(myFolder);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.FOLDER;
  }

  public Comparable getSortKey() {
    return getFolderPresentableName(myFolder);
  }

  /** The Rails paths of the module, which a Rails view folder node requires. */
  protected static StandardRailsPaths paths(final Module module) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(module);
    assert paths != null;
    return paths;
  }

  /** The folder at a URL, which must exist when the node is built. */
  protected static VirtualFile folder(final String url) {
    final VirtualFile folder = VirtualFileManager.getInstance().findFileByUrl(url);
    assert folder != null : url;
    return folder;
  }
}
