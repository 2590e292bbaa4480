package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/** A method of a Rails class or module (a helper method, an action), shown by its name; a leaf. */
public class MethodNode extends AbstractRailsPsiNodeDescriptor {
  public MethodNode(@NotNull final Module module, @NotNull final RMethod method, final String tag, final ViewSettings settings) {
    super(module, settings, new NodeId(method, tag));
  }

  @Nullable
  protected Collection<AbstractTreeNode> getChildrenImpl() {
    return null;
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.METHOD;
  }
}
