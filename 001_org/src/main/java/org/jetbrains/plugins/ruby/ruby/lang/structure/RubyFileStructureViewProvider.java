package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/** Gives the structure view of the Ruby files it knows; null for the others. */
public interface RubyFileStructureViewProvider {
  ExtensionPointName<RubyFileStructureViewProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyFileStructureViewProvider");

  @Nullable
  StructureViewBuilder createStructureViewBuilder(@NotNull RFile file);
}
