/*
 * Shows the controllers root folder as a plain folder node tagged with that root's URL, with a
 * "Controllers: " test prefix and the CONTROLLERS_FOLDER sort position.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** The controllers folder of the Rails application. */
public class ControllersFolderNode extends FolderSubFolderNode {
  public ControllersFolderNode(@NotNull final Module module, final ViewSettings settings) {
    super(module, folder(paths(module).getControllerRootURL()), paths(module).getControllerRootURL(), settings);
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    // The inherited test presentation follows the prefix unchanged.
    return "Controllers: " + super.getTestPresentationImpl(id, psi);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.CONTROLLERS_FOLDER;
  }
}
