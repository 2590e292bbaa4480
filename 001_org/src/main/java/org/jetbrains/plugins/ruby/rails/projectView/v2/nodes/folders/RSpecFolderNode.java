/*
 * Shows the RSpec spec root folder as a plain folder node tagged with that root's URL, with a
 * "Specs: " test prefix and the RSPEC_TESTS_FOLDER sort position.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** The spec folder (RSpec) of the Rails application. */
public class RSpecFolderNode extends FolderSubFolderNode {
  public RSpecFolderNode(@NotNull final Module module, final ViewSettings settings) {
    // The folder and the tag inherited by child folders come from the same spec root URL.
    super(module, folder(paths(module).getTestsSpecRootURL()), paths(module).getTestsSpecRootURL(), settings);
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return "Specs: " + super.getTestPresentationImpl(id, psi);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.RSPEC_TESTS_FOLDER;
  }
}
