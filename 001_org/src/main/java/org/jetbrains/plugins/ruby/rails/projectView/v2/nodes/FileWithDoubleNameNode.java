package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file shown out of its folder (the files of app sit beside the Rails folders): its name, with
 * the name of its folder as the location.
 */
public class FileWithDoubleNameNode extends FileNode {
  public FileWithDoubleNameNode(@NotNull final Module module, @NotNull final VirtualFile file, @Nullable final String rootUrl,
                                final ViewSettings settings) {
    super(module, file, rootUrl, settings);
  }

  protected void updateImpl(final PresentationData data) {
    super.updateImpl(data);
    final VirtualFile file = getVirtualFile();
    if (file != null && file.getParent() != null) {
      data.setLocationString(file.getParent().getName());
    }
  }
}
