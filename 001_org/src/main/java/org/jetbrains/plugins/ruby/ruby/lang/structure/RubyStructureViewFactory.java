/*
 * Chooses the structure view of Ruby files by asking the registered providers in turn.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/** The structure view of a Ruby file: from the first registered provider that gives one. */
public class RubyStructureViewFactory implements PsiStructureViewFactory {
  public StructureViewBuilder getStructureViewBuilder(PsiFile psiFile) {
    // Files of other languages get no structure view from here.
    if (!(psiFile instanceof RFile)) return null;
    for (RubyFileStructureViewProvider provider : Extensions.getExtensions(RubyFileStructureViewProvider.EP_NAME)) {
      final StructureViewBuilder builder = provider.createStructureViewBuilder((RFile)psiFile);
      // The first provider that gives a builder wins and later ones are not asked; the method
      // returns null when none gives one.
      if (builder != null) return builder;
    }
    return null;
  }
}
