package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** A folder of the Rails home that has no Rails meaning (vendor, doc ...), shown as it is. */
public class MinorFolderNode extends FolderSubFolderNode {
  private final boolean myTestFolder;

  public MinorFolderNode(@NotNull final Module module, @NotNull final VirtualFile folder, final boolean testFolder,
                         final ViewSettings settings) {
    super(module, folder, folder.getUrl(), settings);
    myTestFolder = testFolder;
  }

  public boolean isTestFolder() {
    return myTestFolder;
  }
}
