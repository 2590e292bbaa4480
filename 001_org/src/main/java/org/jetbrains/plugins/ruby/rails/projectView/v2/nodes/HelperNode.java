/*
 * Shows a Ruby module as a tree node whose children are one method node per method found among the
 * module's structure elements. The node is identified by the module plus the controllers subtree
 * key, and each child method node is given the same key. The node uses the helpers-folder icons,
 * sorts by the HELPER entry and does not expand on double click.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;

/**
 * A node that represents a helper module in RoR tree
 */
public class HelperNode extends AbstractRailsPsiNodeDescriptor {

  /**
   * Identity combines the module PSI with the controllers subtree key, the same key each child
   * MethodNode receives.
   */
  public HelperNode(@NotNull Module module, @NotNull RModule value, @Nullable ViewSettings settings) {
    super(module, settings, new NodeId(value, "CONTROLLERS_SUBTREE"));
  }

  protected Collection<AbstractTreeNode> getChildrenImpl() {
    List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
    final RModule module = extractPsiFromValue();
    // A node whose module can no longer be extracted fails here when assertions are enabled;
    // otherwise the next line throws on null.
    assert module != null;

    // Only structure elements of type RMethod become children; other element kinds get no node.
    Collection<RMethod> methods = RContainerUtil.selectElementsByType(module.getStructureElements(), RMethod.class);
    for (RMethod method : methods) {
      children.add(new MethodNode(getModule(), method, "CONTROLLERS_SUBTREE", getSettings()));
    }

    // An empty child list is returned as null, not as an empty collection, so callers must handle
    // null.
    return children.isEmpty() ? null : children;
  }

  protected RModule extractPsiFromValue() {
    return (RModule)super.extractPsiFromValue();
  }

  /**
   * The cast assumes the PSI passed in is this node's RModule; the test text is just its name.
   */
  protected String getTestPresentationImpl(@NotNull NodeId nodeId, @NotNull PsiElement psiElement) {
    return ((RModule)psiElement).getName();
  }

  protected void updateImpl(PresentationData data) {
    super.updateImpl(data);
    data.setIcons(RailsIcons.RAILS_HELPERS_FOLDER_NODES);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.HELPER;
  }

  @Override
  public boolean expandOnDoubleClick() {
    return false;
  }
}
