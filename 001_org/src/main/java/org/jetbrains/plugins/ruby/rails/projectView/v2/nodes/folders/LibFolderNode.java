/*
 * Shows the lib root folder as a plain folder node tagged with that root's URL, with a "Lib: "
 * test prefix and the LIB_FOLDER sort position.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** The lib folder of the Rails application. */
public class LibFolderNode extends FolderSubFolderNode {
  public LibFolderNode(@NotNull final Module module, final ViewSettings settings) {
    // The folder and the tag inherited by child folders come from the same lib root URL.
    super(module, folder(paths(module).getLibsRootURL()), paths(module).getLibsRootURL(), settings);
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return "Lib: " + super.getTestPresentationImpl(id, psi);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.LIB_FOLDER;
  }
}
