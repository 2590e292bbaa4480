package org.jetbrains.plugins.ruby.rails.projectView.v2.providers;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsNodeDescriptor;

/**
 * Tells which nodes of the Rails view show an element of a Rails module; the tree builder asks every registered
 * provider when it selects the element.
 */
public interface RailsProjectViewStructureProvider {
  ExtensionPointName<RailsProjectViewStructureProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.railsProjectViewStructureProvider");

  /** The nodes that show the element, none when this provider doesn't know it. */
  @NotNull
  List<RailsNodeDescriptor> createNodeDescriptorFor(@NotNull PsiElement element, @NotNull VirtualFile file, @NotNull Module module,
                                                    @Nullable ViewSettings settings);
}
