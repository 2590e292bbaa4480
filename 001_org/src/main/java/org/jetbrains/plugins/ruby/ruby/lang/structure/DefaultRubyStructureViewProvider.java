/*
 * Supplies the default structure-view builder for a Ruby file, with no other configuration.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public class DefaultRubyStructureViewProvider implements RubyFileStructureViewProvider {
  @Override
  public StructureViewBuilder createStructureViewBuilder(@NotNull RFile file) {
    return new DefaultRubyStructureViewBuilder(file);
  }
}
