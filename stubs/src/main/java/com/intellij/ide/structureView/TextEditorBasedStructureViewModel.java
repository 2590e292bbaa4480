// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.psi.PsiFile;

/** A structure view model of a file shown in an editor; the caret selects nodes of the suitable classes. */
public abstract class TextEditorBasedStructureViewModel implements StructureViewModel {
  protected TextEditorBasedStructureViewModel(PsiFile file) {
  }

  public Sorter[] getSorters() {
    return new Sorter[0];
  }

  protected abstract PsiFile getPsiFile();

  protected Class[] getSuitableClasses() {
    return new Class[0];
  }
}
