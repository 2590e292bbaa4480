package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** A minor folder shown out of its parent (the other folders of app): its name, with its parent's name as the location. */
public class MinorFolderWithDoubleNameNode extends MinorFolderNode {
  public MinorFolderWithDoubleNameNode(@NotNull final Module module, @NotNull final VirtualFile folder, final boolean testFolder,
                                       final ViewSettings settings) {
    super(module, folder, testFolder, settings);
  }

  protected void updateImpl(final PresentationData data) {
    super.updateImpl(data);
    final VirtualFile parent = getVirtualFile().getParent();
    if (parent != null) {
      data.setLocationString(parent.getName());
    }
  }
}
