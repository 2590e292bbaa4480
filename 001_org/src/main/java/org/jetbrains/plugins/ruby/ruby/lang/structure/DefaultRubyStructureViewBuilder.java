/*
 * Builds the structure-view model for a Ruby file, rooted at a tree element wrapping the file
 * itself, offering alphabetical sorting and naming which element kinds the view may treat as
 * selectable nodes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

public class DefaultRubyStructureViewBuilder extends TreeBasedStructureViewBuilder {

  private final PsiFile file;

  public DefaultRubyStructureViewBuilder(@NotNull PsiFile file) {
    // Kept for the model built later, which needs both the file and a root element made from it.
    this.file = file;
  }

  @Override
  @NotNull
  public StructureViewModel createStructureViewModel() {
    // The cast to RPsiElement assumes the file is a Ruby PSI file, as the provider's RFile
    // argument ensures. The suitable classes limit which node kinds (files, modules, classes,
    // object classes, methods and singleton methods) the view can match to the editor position;
    // other nodes still appear but are not picked.
    StructureViewModelBase structureViewModelBase = new StructureViewModelBase(file, new DefaultRubyStructureViewElement((RPsiElement)file)).
            withSorters(new Sorter[]{Sorter.ALPHA_SORTER})
            .withSuitableClasses(
                    RFile.class,
                    RModule.class, RClass.class, RObjectClass.class,
                    RMethod.class, RSingletonMethod.class
            );
    return structureViewModelBase;
  }
}
