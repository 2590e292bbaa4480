package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilBase;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsNodeDescriptor;

/** The updater of the Rails view's tree; it also finds the Rails nodes of an element. */
public class RailsProjectViewTreeUpdater extends AbstractTreeUpdater {
  public RailsProjectViewTreeUpdater(final AbstractTreeBuilder treeBuilder) {
    super(treeBuilder);
  }

  /**
   * The Rails nodes of a PSI element in a file of a module with Rails support, as the finder collects them; null for
   * any other element, which the Rails view doesn't show in its own way.
   */
  @Nullable
  public static List<RailsNodeDescriptor> findDescriptorsForElement(final Object element, @NotNull final DescriptorsFinder finder) {
    final PsiElement psiElement = element instanceof PsiElement ? (PsiElement)element : null;
    final VirtualFile file = psiElement == null ? null : PsiUtilBase.getVirtualFile(psiElement);
    final Module module = file == null ? null : ModuleUtil.findModuleForPsiElement(psiElement);
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return null;
    }
    return finder.collect(module, psiElement, file, null);
  }

  public interface DescriptorsFinder {
    List<RailsNodeDescriptor> collect(@NotNull Module module, @NotNull PsiElement psiElement, @NotNull VirtualFile vFile,
                                      @Nullable ViewSettings viewSettings);
  }
}
