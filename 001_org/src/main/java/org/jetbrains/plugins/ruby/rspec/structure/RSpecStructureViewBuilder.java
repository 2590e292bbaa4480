package org.jetbrains.plugins.ruby.rspec.structure;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/** The structure view of an RSpec file: its example groups, examples and before/after calls. */
public class RSpecStructureViewBuilder extends TreeBasedStructureViewBuilder {
  private final RFile file;

  public RSpecStructureViewBuilder(@NotNull RFile file) {
    this.file = file;
  }

  @NotNull
  public StructureViewModel createStructureViewModel() {
    return new RSpecStructureViewModel(file);
  }
}
