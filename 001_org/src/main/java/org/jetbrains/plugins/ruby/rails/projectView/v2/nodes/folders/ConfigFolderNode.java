/*
 * Shows the Rails config root folder as a plain folder node tagged with that root's URL, prefixes
 * its test presentation with "Config: " and sorts it at the CONFIG_FOLDER position.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** The config folder of the Rails application. */
public class ConfigFolderNode extends FolderSubFolderNode {
  public ConfigFolderNode(@NotNull final Module module, final ViewSettings settings) {
    // The same config root URL gives both the folder and the tag that child folder nodes inherit.
    super(module, folder(paths(module).getConfigRootURL()), paths(module).getConfigRootURL(), settings);
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return "Config: " + super.getTestPresentationImpl(id, psi);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.CONFIG_FOLDER;
  }
}
