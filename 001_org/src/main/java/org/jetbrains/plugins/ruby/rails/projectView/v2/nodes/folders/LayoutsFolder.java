/*
 * Shows the layouts root folder of the views as a plain folder node tagged with that root's URL,
 * with a "Layouts: " test prefix and the LAYOUTS_FOLDER sort position.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** The layouts folder of the views. */
public class LayoutsFolder extends FolderSubFolderNode {
  public LayoutsFolder(@NotNull final Module module, final ViewSettings settings) {
    // The folder and the tag inherited by child folders come from the same layouts root URL.
    super(module, folder(paths(module).getLayoutsRootURL()), paths(module).getLayoutsRootURL(), settings);
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return "Layouts: " + super.getTestPresentationImpl(id, psi);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.LAYOUTS_FOLDER;
  }
}
