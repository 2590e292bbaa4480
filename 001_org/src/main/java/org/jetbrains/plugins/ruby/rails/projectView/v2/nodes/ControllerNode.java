package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;

/** A controller file of the Rails view: its helper's modules (HelperNode), then its actions (MethodNode). */
public class ControllerNode extends FileNode {
  private final RailsController myController;

  public ControllerNode(@NotNull final Module module, @NotNull final RailsController controller, final String tag,
                        final ViewSettings settings) {
    super(module, controller.getFile(), tag, settings);
    myController = controller;
  }

  @Nullable
  protected Collection<AbstractTreeNode> getChildrenImpl() {
    final List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
    final RailsHelper helper = myController.getHelper();
    final PsiFile helperFile = helper == null ? null : PsiManager.getInstance(getProject()).findFile(helper.getFile());
    if (helperFile instanceof RFile) {
      for (RModule module : RContainerUtil.getTopLevelModules((RFile)helperFile)) {
        children.add(new HelperNode(getModule(), module, getSettings()));
      }
    }
    final PsiElement file = extractPsiFromValue();
    if (file instanceof RFile) {
      for (RClass rClass : RContainerUtil.getTopLevelClasses((RFile)file)) {
        for (RMethod method : RContainerUtil.selectElementsByType(rClass.getStructureElements(), RMethod.class)) {
          if (RailsAction.fromMethod(method) != null) {
            children.add(new MethodNode(getModule(), method, "CONTROLLERS_SUBTREE", getSettings()));
          }
        }
      }
    }
    return children.isEmpty() ? null : children;
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.CONTROLLER;
  }
}
