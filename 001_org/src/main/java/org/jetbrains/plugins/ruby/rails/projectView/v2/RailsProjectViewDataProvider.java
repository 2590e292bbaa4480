/*
 * Supplies the Rails project view with a condition that preselects an entry in the New menu, based
 * on where the first selected node's file sits in its Rails application. Tree children pass
 * through unchanged. getData hands the node's PSI element to createPreselectCondition, which
 * resolves the file, its module and the Rails app, then tests the file against the app roots in
 * turn.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.BasePsiNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilBase;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

public class RailsProjectViewDataProvider implements TreeStructureProvider {

  public Collection<AbstractTreeNode> modify(final AbstractTreeNode parent, final Collection<AbstractTreeNode> children,
                                             final ViewSettings settings) {
    // No restructuring happens here: the same children collection comes back, so the tree looks as
    // it would without this provider.
    return children;
  }

  public Object getData(Collection<AbstractTreeNode> selection, String dataName) {
    if (dataName.equals(LangDataKeys.PRESELECT_NEW_ACTION_CONDITION.getName())) {
      if (selection.size() > 0) {
        // Only the first selected node is consulted. An empty selection, another data key or a
        // non-PSI node yields null and leaves the key to other providers.
        AbstractTreeNode node = selection.iterator().next();
        if (node instanceof BasePsiNode) {
            return createPreselectCondition((PsiElement)node.getValue());
        }
      }
    }
    return null;
  }

  @Nullable
  private static Condition<AnAction> createPreselectCondition(PsiElement psiElement) {
    VirtualFile vFile = PsiUtilBase.getVirtualFile(psiElement);
    if (vFile != null) {
      Module m = ModuleUtil.findModuleForFile(vFile, psiElement.getProject());
      RailsApp railsApp = RailsApp.fromModule(m);
      // Roots are tested in a fixed order and the first match wins. A file outside every root, or
      // a module without a Rails app, yields null.
      if (railsApp != null) {
        if (isUnderRoot(railsApp.getControllersRoot(), vFile)) {
          return new PreselectGeneratorCondition("controller", "rspec_controller");
        }
        if (isUnderRoot(railsApp.getModelsRoot(), vFile)) {
          return new PreselectGeneratorCondition("model", "rspec_model");
        }
        if (isUnderRoot(railsApp.getMigrationsRoot(), vFile)) {
          return new PreselectGeneratorCondition("migration");
        }
        if (isUnderRoot(railsApp.getIntegrationTestRoot(), vFile)) {
          return new PreselectGeneratorCondition("integration_test");
        }
        if (isUnderRoot(railsApp.getViewsRoot(), vFile)) {
          return new PreselectTemplateCondition("RHTML File");
        }
      }
    }
    return null;
  }

  private static boolean isUnderRoot(VirtualFile root, VirtualFile vFile) {
    // A missing root counts as no match. Because strict is false, the root directory itself also
    // counts as being under the root.
    return root != null && VfsUtil.isAncestor(root, vFile, false);
  }
}
