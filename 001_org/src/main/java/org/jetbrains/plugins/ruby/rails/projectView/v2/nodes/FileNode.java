package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/**
 * A file of the Rails view, shown by its name. The string argument tags the node id: callers pass
 * the URL of the root the file is shown under, or the name of a subtree.
 */
public class FileNode extends AbstractRailsPsiNodeDescriptor {
  public FileNode(@NotNull final Module module, @NotNull final VirtualFile file, @Nullable final String tag,
                  final ViewSettings settings) {
    super(module, settings, new NodeId(PsiManager.getInstance(module.getProject()).findFile(file), tag));
  }

  @Nullable
  protected Collection<AbstractTreeNode> getChildrenImpl() {
    return null;
  }

  protected void updateImpl(final PresentationData data) {
    final VirtualFile file = getVirtualFile();
    data.setPresentableText(file == null ? null : file.getName());
  }

  protected String getTestPresentationImpl(@NotNull final NodeId nodeId, @NotNull final PsiElement psiElement) {
    final VirtualFile file = getVirtualFile();
    return file == null ? null : file.getName();
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.FILE;
  }

  public Comparable getSortKey() {
    final VirtualFile file = getVirtualFile();
    return file == null ? null : file.getName();
  }
}
