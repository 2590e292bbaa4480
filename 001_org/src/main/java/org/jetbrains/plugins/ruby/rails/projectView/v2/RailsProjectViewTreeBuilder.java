/*
 * Builds the Rails pane's tree, redirecting selection to Rails-specific nodes and refreshing
 * parent nodes when files or directories are renamed. select asks every registered structure
 * provider extension for node descriptors for the element and selects the first descriptor's
 * value. A null descriptor list hands the request to the standard project tree selection. A custom
 * PSI listener catches file and directory renames and queues the renamed item's parent for update.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ProjectViewPsiTreeChangeListener;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.ProjectAbstractTreeStructureBase;
import com.intellij.ide.projectView.impl.ProjectTreeBuilder;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsNodeDescriptor;
import org.jetbrains.plugins.ruby.rails.projectView.v2.providers.RailsProjectViewStructureProvider;

public class RailsProjectViewTreeBuilder extends ProjectTreeBuilder {
  public RailsProjectViewTreeBuilder(Project project,
                                      JTree tree,
                                      DefaultTreeModel treeModel,
                                      ProjectAbstractTreeStructureBase treeStructure,
                                      Comparator<NodeDescriptor> comparator) {
    // The superclass takes the comparator before the tree structure, the reverse of this
    // constructor's parameter order.
    super(project, tree, treeModel, comparator, treeStructure);
  }

  @Override
  public ActionCallback select(Object element, final VirtualFile file, final boolean requestFocus) {
    // The finder gathers descriptors from all structure providers in extension order without
    // removing duplicates; the list starts at a capacity of two.
    final List<RailsNodeDescriptor> nodes = RailsProjectViewTreeUpdater.findDescriptorsForElement(element, new RailsProjectViewTreeUpdater.DescriptorsFinder() {
      @Override
      public List<RailsNodeDescriptor> collect(@NotNull final Module module,
                                               @NotNull final PsiElement psiElement,
                                               @NotNull final VirtualFile vFile,
                                               @Nullable final ViewSettings viewSettings) {
        List<RailsNodeDescriptor> result = new ArrayList<RailsNodeDescriptor>(2);
        RailsProjectViewStructureProvider[] providers = Extensions.getExtensions(RailsProjectViewStructureProvider.EP_NAME);
        for (RailsProjectViewStructureProvider provider : providers) {
          List<RailsNodeDescriptor> descriptors = provider.createNodeDescriptorFor(psiElement, vFile, module, viewSettings);
          if (!descriptors.isEmpty()) {
            result.addAll(descriptors);
          }
        }
        return result;
      }
    });
    // A null list falls back to the standard selection for the original element; an empty list
    // finishes at once with a done callback and selects nothing.
    if (nodes == null) {
      return super.select(element, file, requestFocus);
    }
    if (nodes.isEmpty()) {
      return new ActionCallback.Done();
    }
    // Only the first descriptor is selected, using its node value instead of the original element;
    // with descriptors from two providers, the one from the provider listed first in the
    // extensions wins.
    return super.select(((ProjectViewNode)nodes.get(0)).getValue(), file, requestFocus);
  }

  protected ProjectViewPsiTreeChangeListener createPsiTreeChangeListener(Project project) {
    return new MyRailsProjectViewTreeBuilderListener(project);
  }

  protected class MyRailsProjectViewTreeBuilderListener extends ProjectTreeBuilder.ProjectTreeBuilderPsiListener {
    public MyRailsProjectViewTreeBuilderListener(Project project) {
      super(project);
    }

    public void propertyChanged(PsiTreeChangeEvent event) {
      String propertyName = event.getPropertyName();
      final PsiElement element = event.getElement();
      // On a file or directory rename, the parent's subtree is updated so the renamed entry is
      // re-read along with its siblings. Other property changes, and renames of elements that are
      // not file system items, get the default handling.
      if (propertyName.equals(PsiTreeChangeEvent.PROP_FILE_NAME) || propertyName.equals(PsiTreeChangeEvent.PROP_DIRECTORY_NAME)) {
        if (element instanceof PsiFileSystemItem) {
          getUpdater().addSubtreeToUpdateByElement(((PsiFileSystemItem)element).getParent());
          return;
        }
      }
      super.propertyChanged(event);
    }
  }
}
