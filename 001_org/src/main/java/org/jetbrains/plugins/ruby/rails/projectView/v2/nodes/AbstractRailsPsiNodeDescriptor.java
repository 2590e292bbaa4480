/*
 * Implements the behaviour shared by Rails project view nodes on top of ProjectViewNode.
 * Everything that needs the node's element goes through extractPsiFromValue, which reads it from
 * the NodeId value. getVirtualFile maps that element to a file, and contains tests ancestry
 * against it when the tree looks for a file. getChildren and update are final and call the hooks
 * getChildrenImpl and updateImpl. Both weights come from the subclass's SortInfo.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiNamedElement;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/**
 * Base of the Rails project view nodes: the value is a NodeId (a PSI element and a subtree tag);
 * subclasses give the children, the presentation and the sort information.
 */
public abstract class AbstractRailsPsiNodeDescriptor extends ProjectViewNode<NodeId> implements RailsNodeDescriptor {
  /**
   * Kept here because the superclass receives only the module's project.
   */
  private final Module myModule;

  protected AbstractRailsPsiNodeDescriptor(@NotNull final Module module, final ViewSettings settings, @NotNull final NodeId nodeId) {
    super(module.getProject(), nodeId, settings);
    myModule = module;
  }

  /** The children, or null for none. */
  @Nullable
  protected abstract Collection<AbstractTreeNode> getChildrenImpl();

  @NotNull
  public final Collection<AbstractTreeNode> getChildren() {
    final Collection<AbstractTreeNode> children = getChildrenImpl();
    // Leaves such as FileNode and MethodNode return null from getChildrenImpl and get an empty
    // list here.
    return children == null ? Collections.<AbstractTreeNode>emptyList() : children;
  }

  @Nullable
  protected PsiElement extractPsiFromValue() {
    final NodeId nodeId = getValue();
    return nodeId == null ? null : nodeId.getPsiElement();
  }

  protected final void update(final PresentationData data) {
    updateImpl(data);
  }

  /** Shows the element's name. */
  protected void updateImpl(final PresentationData data) {
    final PsiElement psi = extractPsiFromValue();
    if (psi instanceof PsiNamedElement) {
      data.setPresentableText(((PsiNamedElement)psi).getName());
    }
  }

  public String getTestPresentation() {
    final PsiElement psi = extractPsiFromValue();
    return psi == null ? null : getTestPresentationImpl(getValue(), psi);
  }

  protected String getTestPresentationImpl(@NotNull final NodeId nodeId, @NotNull final PsiElement psiElement) {
    return getPresentation().getPresentableText();
  }

  public VirtualFile getVirtualFile() {
    final PsiElement psi = extractPsiFromValue();
    // Files and directories give their own virtual file; any other element, such as a method,
    // gives the file that contains it, or null if it has none.
    if (psi instanceof PsiFileSystemItem) {
      return ((PsiFileSystemItem)psi).getVirtualFile();
    }
    return psi == null || psi.getContainingFile() == null ? null : psi.getContainingFile().getVirtualFile();
  }

  public boolean contains(@NotNull final VirtualFile file) {
    final VirtualFile own = getVirtualFile();
    // The ancestry test is not strict: a file node contains only its own file, and a folder node
    // contains its folder and everything below it.
    return own != null && VfsUtil.isAncestor(own, file, false);
  }

  public Module getModule() {
    return myModule;
  }

  @Nullable
  public Condition<AnAction> getPreselectNewActionCondition() {
    // Null means that no action is preselected in the New popup.
    return null;
  }

  public boolean canDelete() {
    return true;
  }

  public int getWeight() {
    return getSortInformation().getWeight();
  }

  public int getTypeSortWeight(final boolean sortByType) {
    return getSortInformation().getTypeSortWeight(sortByType);
  }
}
