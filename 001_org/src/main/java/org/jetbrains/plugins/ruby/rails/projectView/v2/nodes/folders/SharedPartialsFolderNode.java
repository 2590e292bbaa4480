/*
 * Top node for the default shared partials root; only the folder is chosen here, the rest comes
 * from SharedPartialsSubFolderNode, and it sorts at SHARED_PARTIALS_FOLDER.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/** The default shared partials folder of the views. */
public class SharedPartialsFolderNode extends SharedPartialsSubFolderNode {
  public SharedPartialsFolderNode(@NotNull final Module module, final ViewSettings settings) {
    super(module, folder(paths(module).getDefaultSharedPartialsRootURL()), settings);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.SHARED_PARTIALS_FOLDER;
  }
}
