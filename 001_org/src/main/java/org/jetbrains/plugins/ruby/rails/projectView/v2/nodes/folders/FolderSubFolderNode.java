package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** A plain folder under a Rails root: subfolders and files are shown as they are, tagged with the root URL. */
public class FolderSubFolderNode extends AbstractFolderNode {
  private final String myRootUrl;

  public FolderSubFolderNode(@NotNull final Module module, @NotNull final VirtualFile folder, final String rootUrl,
                             final ViewSettings settings) {
    super(module, folder, rootUrl, settings);
    myRootUrl = rootUrl;
  }

  protected AbstractFolderNode createFoldeNode(@NotNull final Module module, @NotNull final VirtualFile childDir) {
    return new FolderSubFolderNode(module, childDir, myRootUrl, getSettings());
  }
}
