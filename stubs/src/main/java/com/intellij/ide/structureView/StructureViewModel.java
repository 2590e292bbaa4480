// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;

/** The tree of a structure view: its root node and how the nodes may be sorted. */
public interface StructureViewModel {
  StructureViewTreeElement getRoot();

  Sorter[] getSorters();
}
