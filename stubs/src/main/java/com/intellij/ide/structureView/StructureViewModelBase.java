// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.psi.PsiFile;

/** A structure view model over a file: its root node, sorters and the element classes the caret selects. */
public class StructureViewModelBase implements StructureViewModel {
  private final PsiFile myFile;
  private final StructureViewTreeElement myRoot;
  private Sorter[] mySorters = new Sorter[0];
  private Class[] mySuitableClasses = new Class[0];

  public StructureViewModelBase(PsiFile file, StructureViewTreeElement root) {
    myFile = file;
    myRoot = root;
  }

  public StructureViewModelBase withSorters(Sorter... sorters) {
    mySorters = sorters;
    return this;
  }

  public StructureViewModelBase withSuitableClasses(Class... classes) {
    mySuitableClasses = classes;
    return this;
  }

  public PsiFile getPsiFile() {
    return myFile;
  }

  public StructureViewTreeElement getRoot() {
    return myRoot;
  }

  public Sorter[] getSorters() {
    return mySorters;
  }

  public Class[] getSuitableClasses() {
    return mySuitableClasses;
  }
}
